package com.pelvenor.solvimo.favorites;

import android.content.Context;
import android.util.Log;

import com.pelvenor.solvimo.R;
import com.pelvenor.solvimo.model.Agency;
import com.pelvenor.solvimo.services.ServiceProvider;
import com.pelvenor.solvimo.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Utils class for manipulating Agency list in saved Preferences by user.
 * 
 *
 */
public class AgencyFavorites {

	/*
	 * The TAG for logs
	 */
	private final static String TAG = AgencyFavorites.class.getCanonicalName();

	/** 
	 * Access to the stored agencies
	 */
	private final AbstractIdSetFavoritesAccess<Agency> agencyFavorites = new AbstractIdSetFavoritesAccess<Agency>() {
		
		/** 
		 * The key for preference access 
		 */
		private final static String AGENCY_PREFS = "agency_prefs";
		// Agencies use their own "agency_prefs" file, so clearing ad or alert favorites never
		// touches them.
		private final static String FIELD_AGENCY_IDS = "FIELD_AGENCY_IDS";

		@Override
		protected String getFieldName() {
			return FIELD_AGENCY_IDS;
		}

		@Override
		protected String getPrefsName() {
			return AGENCY_PREFS;
		}

		@Override
		protected String getDataId(Agency pData) {
			return Integer.toString(pData.getId());
		}

		/*
		 * (non-Javadoc)
		 * @see com.pelvenor.solvimo.favorites.AbstractIdSetFavoritesAccess#loadDataFromFavorites(android.content.Context)
		 */
		@Override
		public List<Agency> loadDataFromFavorites(Context pContext) throws Exception {
			List<String> list = new ArrayList<String>(getIds(pContext, getPrefsName(),
					getFieldName()));
			Log.d(TAG,"debug agencies: " + list);
			// The service receives ids in HashSet iteration order, which carries no meaning.
			return ServiceProvider.getInstance().getAgencyService()
					.searchFromIdList(pContext, list);
		}
		
	};
	
	/**
	 * Add agency to preference has a favorite
	 * @param pContext 
	 * @param agency
	 * @return true if stored
	 */
	public boolean addAgency(Context pContext, Agency agency) {
		// Adding an already stored agency leaves the set unchanged but still commits.
		return agencyFavorites.addData(pContext, agency);
	}

	/**
	 * @param pContext
	 * @return
	 */
	public List<Agency> getAgencies(Context pContext) {
		List<Agency> list;
		// Any failure, remote or local, is reported to the user and yields an empty list. Callers
		// never receive null.
		try {
			list = agencyFavorites.loadDataFromFavorites(pContext);
		} catch (Exception e) {
			Utils.notifyErrorUser(
					pContext, R.string.error_remote_data_access, e);
			list = new ArrayList<Agency>();
		}
		return list;
	}

	/**
	 * @param pContext
	 * @param pAgency
	 * @return true if stored
	 */
	public boolean isAgencyStored(Context pContext, Agency pAgency) {
		return agencyFavorites.isDataStored(pContext, pAgency);
	}

	/**
	 * Remove a favorite in preference
	 * @param pContext in which to remove
	 * @param agency the agency to remove
	 */
	public boolean removeAgency(Context pContext, Agency agency) {
		return agencyFavorites.removeData(pContext, agency);
	}

}
