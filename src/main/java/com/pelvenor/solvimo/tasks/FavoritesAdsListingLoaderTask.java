/*
 * Reads the saved favourite ads for sale and for rent from the Favorites store in the background.
 * It then passes both lists together to the handler given at construction. executeRequest fills
 * the two list fields, and handleResult hands them over.
 */
package com.pelvenor.solvimo.tasks;

import android.app.Activity;
import android.util.Log;

import com.pelvenor.solvimo.R;
import com.pelvenor.solvimo.favorites.Favorites;
import com.pelvenor.solvimo.model.Ad;

import java.util.ArrayList;

/**
 * Task qui charge les ads favorites.
 */
public class FavoritesAdsListingLoaderTask extends AbstractNetworkTask<Void> {

	private static final String TAG = FavoritesAdsListingLoaderTask.class.getCanonicalName();

	public interface AdsHandler {
		public void handleAdsLoaded(ArrayList<Ad> buy, ArrayList<Ad> rent);
	}

	private ArrayList<Ad> buyAdList;
	private ArrayList<Ad> rentAdList;
	AdsHandler mResultsHandler;

	public FavoritesAdsListingLoaderTask(final Activity pActivity, final AdsHandler resultsHandler) {
		super(pActivity);
		this.mResultsHandler = resultsHandler;
	}

	@Override
	protected int executeRequest(final Void... params) throws Exception {
		int result = ERROR_NONE;

		// Neither field keeps data from an earlier run; if the rent read fails, the sell list is
		// still filled.
		buyAdList = null;
		rentAdList = null;
		try {
			publishProgress(R.string.data_in_progress);

			// Wrapped in a new ArrayList, so the handler gets a separate list object from the one
			// the store returns.
			buyAdList = new ArrayList<Ad>(Favorites.getInstance().getAdFavorites().getSellAdList(activity));

			rentAdList = new ArrayList<Ad>(Favorites.getInstance().getAdFavorites().getRentAdList(activity));
		} catch (final Exception e) {
			Log.e(TAG, e.getMessage());
			result = ERROR_REMOTE_ACCESS;
		}

		return result;
	}

	@Override
	protected void handleResult() {
		// With no handler, the loaded lists are dropped.
		if (this.mResultsHandler != null) {
			this.mResultsHandler.handleAdsLoaded(buyAdList, rentAdList);
		}
	}

}
