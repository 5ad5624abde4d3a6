/*
 * Runs one ad search from the launching Intent's extras. It either lists an agency's ads or
 * searches by locations, type, nbp, bmin/bmax and smin/smax, with paging and sort order. It
 * attaches photo URLs to each ad, builds a summary string and takes the total match count from the
 * last ad. handleResult then starts AdListActivity with the original extras plus these results.
 * The p fields hold the parsed inputs and the r fields hold the outputs passed from executeRequest
 * to handleResult.
 */
package com.pelvenor.solvimo.tasks;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.pelvenor.solvimo.AdListActivity;
import com.pelvenor.solvimo.R;
import com.pelvenor.solvimo.model.Ad;
import com.pelvenor.solvimo.model.TransactionTypeEnum;
import com.pelvenor.solvimo.services.AdsService;
import com.pelvenor.solvimo.services.ServiceProvider;
import com.pelvenor.solvimo.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Loads ads matching search criterias or in agency.
 *
 */
public class AdsListingLoaderTask extends AbstractNetworkTask<Intent> {
	
	private static final String TAG = AdsListingLoaderTask.class.getCanonicalName();

	String pType;
	int pMode;
	String pS;
	String pId;
	String pNbp;
	String pBmin;
	String pBmax;
	String pSmin;
	String pSmax;
	String[] pLoc; 
	AdsService.SortEnum pSortItem; 
	AdsService.SortOrderEnum pSortOrder; 
	int pPage = 0;
	int pPageSize = 0;
	
	private ArrayList<Ad> rResults;
	
	private String rResultstr;
	
	private short rCountTotal;
	
	private int rCurrentAdCount;
	
	private Intent rIntent;
	
	public AdsListingLoaderTask(final Activity pActivity) {
		super(pActivity);
	}
	
	@Override
	protected int executeRequest(final Intent... params) {
		int lReturnCode = ERROR_INIT;
		// Needs an Intent with extras; otherwise ERROR_INIT is returned and nothing is fetched.
		if (params != null && params.length > 0 && params[0].getExtras() != null) {
			this.publishProgress(R.string.data_in_progress);
			final Bundle extras = params[0].getExtras();
			// Every field is reset each run so nothing leaks from an earlier execution. The
			// defaults are page 1, 30 per page, sorted by date ascending.
			pS = null;
			pId = null;
			pMode = 0;
			pNbp = null;
			pType = null;
			pBmax = null;
			pBmin = null;
			pSmin = null;
			pSmax = null;
			pLoc = null; 
			pPage = 1; 
			pPageSize = 30; 
			pSortItem = AdsService.SortEnum.DATE;
			pSortOrder = AdsService.SortOrderEnum.ASC;
			rResults = null;
			rResultstr = null;
			rCountTotal = 0;
			rCurrentAdCount = 0; 
			rIntent = params[0];
			
			// String.valueOf turns a missing "s" extra into the text "null", so pS is never null
			// here and a missing "s" takes the criteria branch.
			pS = String.valueOf(extras.get("s"));
			if (pS != null && pS.equalsIgnoreCase("1")) {
				pId = String.valueOf(extras.get("id"));
			} else { 
				// Objects.toString with a null default keeps absent criteria as null, unlike the
				// String.valueOf used for s and id.
				pNbp = Objects.toString(extras.get("nbp"), null);
				pType = Objects.toString(extras.get("type"), null);
				pBmax = Objects.toString(extras.get("bmax"), null);
				pBmin = Objects.toString(extras.get("bmin"), null);
				pSmin = Objects.toString(extras.get("smin"), null);
				pSmax = Objects.toString(extras.get("smax"), null);
				// The criteria branch iterates pLoc, so it needs a "loc" array. Without one the
				// loop throws and the catch returns ERROR_REMOTE_ACCESS.
				pLoc = extras.getStringArray("loc");
			}
			// getInt yields 0 when "mode" is absent.
			pMode = extras.getInt("mode");
			if (extras.containsKey("page")) {
				pPage = extras.getInt("page");
			} 
			if (extras.containsKey("pageSize")) {
				pPageSize =  extras.getInt("pageSize");
			} 
			if (extras.containsKey("sortItem")) {
				pSortItem = AdsService.SortEnum.fromValue(String.valueOf(extras.get("sortItem")));
			}
			if (extras.containsKey("sortOrder")) {
				pSortOrder = AdsService.SortOrderEnum.fromValue(String.valueOf(extras.get("sortOrder")));
			}
			try {
				if (pS.equalsIgnoreCase(AdsService.SearchTypeEnum.FROM_AGENCY.getValue())) {
					rResults = new ArrayList<Ad>();
					// The agency search always passes TransactionTypeEnum.BUY, whatever the mode
					// extra says.
					rResults.addAll(ServiceProvider.getInstance().getAdsService().searchFromAgency(activity, pId, TransactionTypeEnum.BUY, pPage, pPageSize, pSortItem, pSortOrder));
					rResultstr = " bien(s) dans l'agence";
				} else {
					final List<String> lLocation = new ArrayList<String>();
					for(String l : pLoc) {
						lLocation.add(l);
					}
					// Page size and page number are passed as strings, and the mode is mapped
					// through TransactionTypeEnum.fromType.
					rResults = ServiceProvider.getInstance().getAdsService().searchFromCriterias(activity, "0", ""+pPageSize, ""+pPage, TransactionTypeEnum.fromType(pMode), lLocation, pType, pNbp, pBmin, pBmax, pSmin, pSmax, pSortItem, pSortOrder);
					// Joins locations with "; ", so {"Lyon", "Paris"} gives "Lyon; Paris".
					String sLocation = "";
					int i = 0;
					for(String t : pLoc) {
						if (i == 0) {
							sLocation += t;
						} else {
							sLocation += "; " + t;
						}
						i++;
					}
					// The summary says "vente" when mode equals BUY's type and "location"
					// otherwise, for example " en vente sur Lyon; Paris".
					rResultstr = " en " + (TransactionTypeEnum.BUY.getType() == pMode ? "vente" : "location") + " sur " + sLocation;
				}
				for (final Ad lAd : rResults) {
					final List<String[]> lUrls = Utils.getPhotos(activity, lAd.getId());
					if (lUrls != null) {
						for (final String[] urls : lUrls) {
							lAd.getUrlPics().add(urls[0]);
							lAd.getUrlPicsBig().add(urls[1]);
						}
					}
				}
				// the last element carries the total count of elements matching the search
				rCurrentAdCount = 0;
				// The count comes from the last ad. With 30 ads whose last reports 120,
				// currentAdCount is 30 and countTotal is 120. An empty list leaves countTotal at
				// 0.
				if (rResults != null) {
					rCurrentAdCount = rResults.size();
					if (rCurrentAdCount > 0) {
						rCountTotal = rResults.get(rCurrentAdCount - 1).getCount();
					} 
				} else {
					rCurrentAdCount = 0;
					rCountTotal = 0;
				}
				lReturnCode = ERROR_NONE;
			} catch (final Exception e) {
				e.printStackTrace();
					Log.e(TAG, e.getMessage());
					lReturnCode = ERROR_REMOTE_ACCESS;
			}
		}
		return lReturnCode;
	}

	@Override
	protected void handleResult() {
		final Intent lIntent =  new Intent(activity, AdListActivity.class);
		// Copies the original search extras, so the list screen receives the same criteria
		// alongside the results.
		lIntent.replaceExtras(rIntent);
		lIntent.putParcelableArrayListExtra("results", rResults);
		lIntent.putExtra("resultstr", rResultstr);
		lIntent.putExtra("currentAdCount", rCurrentAdCount);
		lIntent.putExtra("countTotal", rCountTotal);
		// Started for a result with the ALERT_SEND_REQUEST code taken from IConstants.
		activity.startActivityForResult(lIntent, ALERT_SEND_REQUEST);
	}
	

}
