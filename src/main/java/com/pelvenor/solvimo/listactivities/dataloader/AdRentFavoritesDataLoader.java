/*
 * Lists the rent ads kept in favorites and removes chosen ads from them, both through the ad
 * favorites of the Favorites singleton.
 */
package com.pelvenor.solvimo.listactivities.dataloader;

import android.app.Activity;

import com.pelvenor.solvimo.favorites.Favorites;
import com.pelvenor.solvimo.model.Ad;

import java.util.List;

public class AdRentFavoritesDataLoader implements IDeletableDataLoader<Ad> {

	@Override
	public void deleteData(final Activity pActivity, final List<Ad> pData) {
		// Removes ads one at a time with a separate removeAd call each; an empty list changes
		// nothing.
		for (final Ad lAd : pData) {
			Favorites.getInstance().getAdFavorites().removeAd(pActivity, lAd);
		}
	}

	@Override
	public List<Ad> getData(final Activity pActivity) throws Exception {
		return Favorites.getInstance().getAdFavorites().getRentAdList(pActivity);
	}
}
