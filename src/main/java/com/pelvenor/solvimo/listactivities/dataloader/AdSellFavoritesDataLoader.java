/*
 * Reads the sell ads from the ad favorites of the Favorites singleton and removes chosen ads
 * there, using the same removeAd call as the rent loader.
 */
package com.pelvenor.solvimo.listactivities.dataloader;

import android.app.Activity;

import com.pelvenor.solvimo.favorites.Favorites;
import com.pelvenor.solvimo.model.Ad;

import java.util.List;

/**
 * Data loader that retrieves sell Ad from favorites.
 * 
 *
 */
public class AdSellFavoritesDataLoader implements IDeletableDataLoader<Ad> {

	@Override
	public void deleteData(final Activity pActivity, final List<Ad> pData) {
		// Each ad is removed separately; an empty list changes nothing.
		for (final Ad lAd : pData) {
			Favorites.getInstance().getAdFavorites().removeAd(pActivity, lAd);
		}
	}

	@Override
	public List<Ad> getData(final Activity pActivity) throws Exception {
		return Favorites.getInstance().getAdFavorites().getSellAdList(pActivity);
	}
}
