/*
 * Fetches detail for one ad by id, copies the listing's labels onto the fetched ad, adds its photo
 * URLs and, on success, opens AdDetailActivity with the ad and its agency. executeRequest fills
 * the adAgency field on the worker thread, and handleResult reads it on the UI thread.
 */
package com.pelvenor.solvimo.tasks;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.util.Log;

import com.pelvenor.solvimo.AdDetailActivity;
import com.pelvenor.solvimo.R;
import com.pelvenor.solvimo.model.Ad;
import com.pelvenor.solvimo.model.AdAgency;
import com.pelvenor.solvimo.services.ServiceProvider;
import com.pelvenor.solvimo.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads ad detail data.
 *
 */
public class AdDetailLoaderTask extends AbstractNetworkTask<Ad> {
	
	
	private static final String TAG = AdDetailLoaderTask.class.getCanonicalName();
	
	private AdAgency adAgency;
	
	public AdDetailLoaderTask(final Activity context) {
		super(context);
	}
	
	@Override
	protected int executeRequest(Ad... params) {
		// Stays ERROR_INIT when no ad is passed, so onPostExecute only logs.
		int lReturnCode = ERROR_INIT;
		if (params != null && params.length > 0) {
			this.publishProgress(R.string.data_in_progress);
			try {
				// Cleared first so a failed run cannot reopen an ad from an earlier run.
				adAgency = null;
				final Ad ad = params[0];
				final ArrayList<AdAgency> lList = ServiceProvider.getInstance().
					getAdService().searchFromAdId(activity, Integer.toString(ad.getId()));
				// A null list means the service call failed. An empty list instead throws at
				// get(0), and the catch turns that into ERROR_REMOTE_ACCESS.
				if (lList == null) {
					lReturnCode = ERROR_REMOTE_ACCESS;
				} else {
					lReturnCode = ERROR_NONE;
					// Id, labels and the sell flag come from the ad passed in and overwrite those
					// on the fetched ad, so the detail view shows the same values as the list.
					int lId = ad.getId();
					final String lPriceLabel = ad.getPriceLabel(); 
					final String lLocationLabel = ad.getLocationLabel(); 
					final String lCategoryLabel = ad.getCategoryLabel();
					final String lSurfaceLabel = ad.getSurfaceLabel();
					boolean lIsSellAd = ad.isAdSell();
					adAgency = lList.get(0);
					final Ad resultAd = adAgency.getAd();
					resultAd.setId(lId);
					resultAd.setPriceLabel(lPriceLabel);
					resultAd.setLocationLabel(lLocationLabel);
					resultAd.setCategoryLabel(lCategoryLabel);
					resultAd.setSurfaceLabel(lSurfaceLabel);
					resultAd.setAdSell(lIsSellAd);
					// Each photo entry is a pair: index 0 goes to the normal URL list and index 1
					// to the large one.
					final List<String[]> lUrls = Utils.getPhotos(activity, resultAd.getId());
					if (lUrls != null) {
						for (final String[] urls : lUrls) {
							resultAd.getUrlPics().add(urls[0]);
							resultAd.getUrlPicsBig().add(urls[1]);
						}
					}
				}
			} catch (final Exception e) {
				Log.e(TAG, e.getMessage());
				lReturnCode = ERROR_REMOTE_ACCESS;
			}
		}
		return lReturnCode;
	}

	@Override
	protected void handleResult() {
		// adAgency is set only when the fetch and the copy steps reached get(0) successfully.
		if (adAgency != null) {
			final Intent lIntent = new Intent(activity, AdDetailActivity.class);
			lIntent.putExtra("ad", (Parcelable) adAgency.getAd());
			lIntent.putExtra("agency", adAgency.getAgency());
			activity.startActivity(lIntent);
		}
	}

}
