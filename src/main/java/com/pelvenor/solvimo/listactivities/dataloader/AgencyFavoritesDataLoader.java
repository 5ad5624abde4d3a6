/*
 * Reads saved agencies from the agency favorites of the Favorites singleton and removes the chosen
 * ones there, one removeAgency call per item.
 */
package com.pelvenor.solvimo.listactivities.dataloader;

import android.app.Activity;

import com.pelvenor.solvimo.favorites.Favorites;
import com.pelvenor.solvimo.model.Agency;

import java.util.List;

/**
 * Data loader that retrieves agency from favorites.
 * 
 *
 */
public class AgencyFavoritesDataLoader implements IDeletableDataLoader<Agency> {

	@Override
	public void deleteData(final Activity pActivity, final List<Agency> pData) {
		for (final Agency lAgency : pData) {
			Favorites.getInstance().getAgencyFavorites().removeAgency(pActivity, lAgency);
		}
	}

	/**
	 * Drops the interface's throws clause, so callers holding this class directly need not catch
	 * Exception.
	 */
	@Override
	public List<Agency> getData(final Activity pActivity) {
		return Favorites.getInstance().getAgencyFavorites().getAgencies(pActivity);
	}
}
