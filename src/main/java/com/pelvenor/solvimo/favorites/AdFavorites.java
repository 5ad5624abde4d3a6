package com.pelvenor.solvimo.favorites;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.util.Log;

import com.pelvenor.solvimo.model.Ad;
import com.pelvenor.solvimo.services.AdsService;
import com.pelvenor.solvimo.services.ServiceProvider;
import com.pelvenor.solvimo.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Utils class for manipulating Ad list in saved Preferences by user.
 * 
 *
 */
public class AdFavorites {

	/** The TAG for logs */
	private final static String TAG = AdFavorites.class.getCanonicalName();

	/** The file in preference */
	private final static String AD_PREFS = "ad_prefs";

	/** The key for preference access **/
	private final static String FIELD_SELL_RATING = "FIELD_SELL_RATING";
	private final static String FIELD_RENT_RATING = "FIELD_RENT_RATING";
	private final static String FIELD_SELL_RDV = "FIELD_SELL_RDV";
	private final static String FIELD_RENT_RDV = "FIELD_RENT_RDV";

	/** Access to the sell stored ads */
	private final AbstractIdSetFavoritesAccess<Ad> sellFavorites = new AbstractIdSetFavoritesAccess<Ad>() {

		// Sell and rent ids are kept in separate fields of the same "ad_prefs" file that also
		// holds ratings and RDVs.
		private final static String FIELD_AD_SELL_IDS = "FIELD_AD_SELL_IDS";

		@Override
		protected String getFieldName() {
			return FIELD_AD_SELL_IDS;
		}

		@Override
		protected String getPrefsName() {
			return AD_PREFS;
		}

		@Override
		protected String getDataId(Ad pData) {
			// Ids are stored as decimal strings, e.g. ad 42 becomes "42". These strings are what
			// searchFromAdsId receives back.
			return Integer.toString(pData.getId());
		}

		/*
		 * (non-Javadoc)
		 * @see com.pelvenor.solvimo.favorites.AbstractIdSetFavoritesAccess#loadDataFromFavorites(android.content.Context)
		 */
		@Override
		public List<Ad> loadDataFromFavorites(Context pContext) throws Exception {
			// The id set is copied in HashSet order. Ordering of the result comes only from the
			// DATE/ASC sort requested from the service.
			List<String> list = new ArrayList<String>(getIds(pContext, getPrefsName(),
					getFieldName()));
			Log.d(TAG,"debug sell: " + list);
			List<Ad> lList = ServiceProvider.getInstance().getAdsService()
					.searchFromAdsId(pContext, list, AdsService.SortEnum.DATE, AdsService.SortOrderEnum.ASC);
			// parse urls images to have URL in Array
			for (Ad lAd: lList) {
				// getPhotos may return null. Each entry holds the normal URL at [0] and the big
				// URL at [1], appended to the ad's existing lists.
				List<String[]> lUrls = Utils.getPhotos(pContext, lAd.getId());
				if (lUrls != null) {
					for(String[] urls : lUrls) {
						lAd.getUrlPics().add(urls[0]);
						lAd.getUrlPicsBig().add(urls[1]);
					}
				}
			}				
			return lList;
		}

	};

	/** Access to the rent stored ads */
	private final AbstractIdSetFavoritesAccess<Ad> rentFavorites = new AbstractIdSetFavoritesAccess<Ad>() {

		/** The set of data names */
		private final static String FIELD_AD_RENT_IDS = "FIELD_AD_RENT_IDS";

		@Override
		protected String getFieldName() {
			return FIELD_AD_RENT_IDS;
		}

		@Override
		protected String getPrefsName() {
			return AD_PREFS;
		}

		@Override
		protected String getDataId(Ad pData) {
			return Integer.toString(pData.getId());
		}
		
		/*
		 * (non-Javadoc)
		 * @see com.pelvenor.solvimo.favorites.AbstractIdSetFavoritesAccess#loadDataFromFavorites(android.content.Context)
		 */
		@Override
		public List<Ad> loadDataFromFavorites(Context pContext) throws Exception {
			List<String> list = new ArrayList<String>(getIds(pContext, getPrefsName(),
					getFieldName()));
			Log.d(TAG,"debug rent: " + list);
			List<Ad> lList = ServiceProvider.getInstance().getAdsService()
					.searchFromAdsId(pContext, list, AdsService.SortEnum.DATE, AdsService.SortOrderEnum.ASC);
			// parse urls images to have URL in Array
			for (Ad lAd: lList) {
				List<String[]> lUrls = Utils.getPhotos(pContext, lAd.getId());
				if (lUrls != null) {
					for(String[] urls : lUrls) {
						lAd.getUrlPics().add(urls[0]);
						lAd.getUrlPicsBig().add(urls[1]);
					}
				}
			}				
			return lList;
		}
		
	};


	/**
	 * This method erase all ads from preferences
	 * @param pContext in which to clear
	 */
	public void clear(Context pContext) {
		// Both accesses share AD_PREFS, so the first clear already erases sell ids, rent ids,
		// ratings and RDVs for every ad. The second call commits on an empty file.
		rentFavorites.clearPrefs(pContext);
		sellFavorites.clearPrefs(pContext);
	}

	/**
	 * Add ad to preference has a favorite
	 * @param pContext in which to add
	 * @param ad to add as a favorite
	 * @return true if ad has been added as a favorite
	 */
	public boolean addAd(Context pContext, Ad ad) {
		// Routing follows isAdSell(). An ad must have the same sell/rent flag when removed as when
		// added, or the other field is searched.
		return ad.isAdSell() ?
				sellFavorites.addData(pContext, ad) : rentFavorites.addData(pContext, ad);
	}
	
	/**
	 * Remove a favorite in preference
	 * @param pContext in which to remove
	 * @param ad to remove
	 */
	public boolean removeAd(Context pContext, Ad ad) {
		// we set to 0 this ad rating (it has no effect if the ad is not stored as a favorite.
		setAdRating(pContext, ad, 0);
		// Only the rating is reset; any RDV stored for this ad stays in AD_PREFS.
		return ad.isAdSell() ?
				sellFavorites.removeData(pContext, ad) : rentFavorites.removeData(pContext, ad);
	}
	
	/**
	 * This method instance a list of Ad based on the stored array adsid
	 * into preferences
	 * @param pContext in which to fetch preferences
	 * @return a list of instance of Ad, from the adsid
	 * parsed in preferences
	 * @throws Exception 
	 */
	public List<Ad> getSellAdList(Context pContext) throws Exception {
		return sellFavorites.loadDataFromFavorites(pContext);
	}
	
	/**
	 * This method instance a list of Ad based on the stored array adsid
	 * into preferences
	 * @param pContext in which to fetch preferences
	 * @return a list of instance of Ad, from the adsid
	 * parsed in preferences
	 * @throws Exception 
	 */
	public List<Ad> getRentAdList(Context pContext) throws Exception {
		return rentFavorites.loadDataFromFavorites(pContext);
	}
	
	/**
	 * Search the Ad id in the stored sell ids or rent ids.
	 * @param pContext
	 * @param pAd
	 * @return true if favorite is stored in preference
	 */
	public boolean isAdStored(Context pContext, Ad pAd) {
		// Both fields are checked whatever isAdSell() says.
		return sellFavorites.isDataStored(pContext, pAd)
				|| rentFavorites.isDataStored(pContext, pAd);
	}
	
	/**
	 * @param pAd
	 * @return
	 */
	public float getAdRating(Context pContext, Ad pAd) {
		return pAd.isAdSell() ? 
				getAdRating(pContext, pAd.getId(),FIELD_SELL_RATING) 
				: getAdRating(pContext, pAd.getId(),FIELD_RENT_RATING);
	}
	
	/**
	 * @param pAd
	 * @return
	 */
	public String getAdRDV(Context pContext, Ad pAd) {
		return pAd.isAdSell() ? 
				getAdRDV(pContext, pAd.getId(),FIELD_SELL_RDV) 
				: getAdRDV(pContext, pAd.getId(),FIELD_RENT_RDV);
	}
	
	/**
	 * @param pAd
	 * @param pRating
	 * @return
	 */
	public boolean setAdRating(Context pContext, Ad pAd, float pRating) {
		return pAd.isAdSell() ? 
				setAdRating(pContext, pAd.getId(),pRating,FIELD_SELL_RATING) 
				: setAdRating(pContext, pAd.getId(),pRating,FIELD_RENT_RATING);
	}
	
	/**
	 * @param pAd
	 * @param pRDV
	 * @return
	 */
	public boolean setAdRDV(Context pContext, Ad pAd, String pRDV) {
		return pAd.isAdSell() ? 
				setAdRDV(pContext, pAd.getId(),pRDV,FIELD_SELL_RDV) 
				: setAdRDV(pContext, pAd.getId(),pRDV,FIELD_RENT_RDV);
	}

	/**
	 * @param id
	 * @return
	 */
	private float getAdRating(Context pContext, int id, String pFieldRating) {
		SharedPreferences prefs = pContext.getSharedPreferences(AD_PREFS,
				Context.MODE_PRIVATE);
		// Key is field plus "_" plus id, e.g. "FIELD_SELL_RATING_42". 0 is returned when absent,
		// which is indistinguishable from a removed rating.
		return prefs.getFloat(pFieldRating+"_"+id, 0);
	}
	
	/**
	 * @param id
	 * @return
	 */
	private String getAdRDV(Context pContext, int id, String pFieldRdv) {
		SharedPreferences prefs = pContext.getSharedPreferences(AD_PREFS,
				Context.MODE_PRIVATE);
		// null means no RDV is stored for this ad.
		return prefs.getString(pFieldRdv+"_"+id, null);
	}

	/**
	 * @param id
	 * @param pRating
	 * @return
	 */
	private boolean setAdRating(Context pContext, int id, float pRating, String pFieldRating) {
		SharedPreferences prefs = pContext.getSharedPreferences(AD_PREFS,
				Context.MODE_PRIVATE);
		Editor lEditor = prefs.edit();
		// Ratings of 0 or below delete the key rather than storing a value.
		if (pRating > 0) {
			lEditor.putFloat(pFieldRating+"_"+id, pRating);
		} else {
			lEditor.remove(pFieldRating+"_"+id);
		}
		return lEditor.commit();
	}

	/**
	 * @param id
	 * @param pRDV un rdv à prendre
	 */
	private boolean setAdRDV(Context pContext, int id, String pRDV, String pFieldRDV) {
		SharedPreferences prefs = pContext.getSharedPreferences(AD_PREFS,
				Context.MODE_PRIVATE);
		Editor lEditor = prefs.edit();
		// Only null deletes the key; an empty string is stored as given.
		if (pRDV != null) {
			lEditor.putString(pFieldRDV+"_"+id, pRDV);
		} else {
			lEditor.remove(pFieldRDV+"_"+id);
		}
		return lEditor.commit();
	}


}
