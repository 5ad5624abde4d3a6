package com.pelvenor.solvimo.favorites;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.util.Log;

import com.pelvenor.solvimo.model.Alert;
import com.pelvenor.solvimo.model.FinalizedAlert;
import com.pelvenor.solvimo.model.QualityEnum;
import com.pelvenor.solvimo.model.Search;
import com.pelvenor.solvimo.model.SearchTypeEnum;
import com.pelvenor.solvimo.model.TransactionTypeEnum;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class for manipulating Alert list in saved Preferences by user.
 * 
 *
 */
public class AlertFavorites {

	/** The string that define the preferences for alerts. */
	private static final String PREFS_ALERTS = "PREFS_ALERTS";
	/** A tag for this class. */
	private static final String TAG = AlertFavorites.class.getCanonicalName();
	/** The field name where is stored the result count. */
	private static final String FIELD_RESULTSCOUNT = "FIELD_RESULTSCOUNT";
	/** The field name where is stored the alert. */
	private static final String FIELD_ALERT = "FIELD_ALERT";
	/** The field name where is stored the name of the alert. */
	private static final String FIELD_ALERTNAME = "alert_name";
	/** The field name where is stored the name. */
	private static final String FIELD_NAME = "name";
	/** The field name where is stored the mail. */
	private static final String FIELD_MAIL = "mail";
	/** The field name where is stored the phone. */
	private static final String FIELD_PHONE = "phone";
	/** The field name where is stored the quality of an alert. */
	private static final String FIELD_QUALITY = "quality";
	/** The name of the array in which we store the search. */
	private static final String FIELD_SEARCHES = "searches";
	/** The name of the field corresponding to a search. */
	private static final String FIELD_SEARCH = "search";
	/** The name of the field corresponding to a mode of a search. */
	private static final String FIELD_MODE = "mode";
	/** The name of the array of localisations. */
	private static final String FIELD_LOCALISATIONS = "localisations";
	/** The name of the localisation of a search. */
	private static final String FIELD_LOCALISATION_NAME = "localisation_name";
	/** The name of the type of an alert. */
	private static final String FIELD_TYPE = "type";
	/** The minimal budget asked. */
	private static final String FIELD_BUDGET_MIN = "budget_min";
	/** The maximal budget asked. */
	private static final String FIELD_BUDGET_MAX = "budget_max";
	/** The minimal surface asked. */
	private static final String FIELD_SURFACE_MIN = "surface_min";
	/** The maximal surface asked. */
	private static final String FIELD_SURFACE_MAX = "surface_max";
	/** The number of pieces. */
	private static final String FIELD_NB_PIECES = "nb_pieces";

	/**
	 * Add an alert to the favorites for this app. Return true if it's added.
	 * @param pContext The context of the app.
	 * @param pAlert The alert we want to add.
	 * @return True if the alert has been added.
	 */
	public boolean addAlert(Context pContext, FinalizedAlert pAlert) {

		// The editor changes nothing until commit, so getAlerts below still reads the unmodified
		// file.
		SharedPreferences prefs = pContext.getSharedPreferences(AlertFavorites.PREFS_ALERTS, Activity.MODE_PRIVATE);
		Editor lEditor = prefs.edit();
		boolean lOk = false;
		try {
			// add alert to the alerts.
			List<FinalizedAlert> lAlerts = getAlerts(pContext);
			// No duplicate check is made, so the same alert can be stored twice.
			lAlerts.add(pAlert);
			lEditor.putString(FIELD_SEARCHES, convertListAlertsIntoString(lAlerts));
			lOk = true;
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
		if (lOk) {
			// true only when both serialization and commit succeeded.
			lOk &= lEditor.commit();
		}
		return lOk;
	}

	/**
	 * Remove all alerts from preferences.
	 * @param pContext The context of the activity.
	 * @return True if all alerts removed.
	 */
	public boolean clearPrefs(Context pContext) {
		SharedPreferences prefs = pContext.getSharedPreferences(PREFS_ALERTS, Activity.MODE_PRIVATE);
		Editor lEditor = prefs.edit();
		lEditor.clear();
		return lEditor.commit();
	}

	/**
	 * Retrieve the list of all favorites alerts.
	 * @param pContext The context of the activity.
	 * @return The list of all favorites alerts.
	 * @throws Exception If something went wrong during the parsing of favorites alerts.
	 */
	public List<FinalizedAlert> getAlerts(Context pContext) throws Exception {

		SharedPreferences prefs = pContext.getSharedPreferences(AlertFavorites.PREFS_ALERTS,
				Activity.MODE_PRIVATE);
		// A missing key reads as "[]", giving an empty list. Malformed stored JSON throws
		// JSONException to the caller.
		String lPrefs = prefs.getString(FIELD_SEARCHES, "[]");

		JSONArray lArray = new JSONArray(lPrefs);
		return convertJSONIntoListAlerts(lArray);
	}

	/**
	 * Remove an alert from the favorites.
	 * @param pContext The context of the activity.
	 * @param pAlert The alert to remove.
	 * @return True if the alert has been removed.
	 */
	public boolean removeAlert(Context pContext, FinalizedAlert pAlert) {

		SharedPreferences prefs = pContext.getSharedPreferences(PREFS_ALERTS, Activity.MODE_PRIVATE);
		boolean lOk = false;
		Editor lEditor = prefs.edit();
		try {
			// search element in preferences and delete it
			List<FinalizedAlert> lAlerts = getAlerts(pContext);
			// Alerts are matched by their serialized JSON, so every stored alert with identical
			// fields is removed, duplicates included. Both sides come from convertAlertIntoJSON,
			// so key layout matches.
			String lAlertToDeleteString = convertAlertIntoJSON(pAlert).toString();
			// Removal happens on a copy so the list being iterated is never modified.
			List<FinalizedAlert> lAlertsBis = new ArrayList<FinalizedAlert>(lAlerts);
			for (FinalizedAlert lAlert : lAlerts) {
				String lSearchString = convertAlertIntoJSON(lAlert).toString();
				if (lSearchString.equals(lAlertToDeleteString)) {
					lAlertsBis.remove(lAlert);
				}

			}
			lEditor.putString(FIELD_SEARCHES, convertListAlertsIntoString(lAlertsBis));
			lOk = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (lOk) {
			lOk &= lEditor.commit();
		}
		return lOk;
	}

	/**
	 * Return the JSONObject representing an alert.
	 * 
	 * @param pFinAlert
	 *            - the alert to bind.
	 * @return A JSONObject representing the alert.
	 * @throws JSONException
	 *             If something went wrong.
	 */
	private JSONObject convertAlertIntoJSON(FinalizedAlert pFinAlert)
			throws JSONException {
		JSONObject lFinAlertObject = new JSONObject();
		// These key names and this nesting are the persisted format. Renaming a FIELD_ constant
		// makes previously stored alerts unreadable.
		lFinAlertObject.put(FIELD_RESULTSCOUNT, pFinAlert.getResultsCount());

		Alert lAlert = pFinAlert.getAlert();
		JSONObject lAlertObject = new JSONObject();
		lAlertObject.put(FIELD_ALERTNAME, lAlert.getAlertName());
		lAlertObject.put(FIELD_NAME, lAlert.getName());
		lAlertObject.put(FIELD_MAIL, lAlert.getMail());
		lAlertObject.put(FIELD_PHONE, lAlert.getPhone());
		// Quality, mode and type are stored as numeric codes and decoded with fromType/fromValue
		// in convertJSONIntoAlert.
		lAlertObject.put(FIELD_QUALITY, lAlert.getQuality().getType());

		Search lSearch = lAlert.getSearch();
		JSONObject lSearchObject = new JSONObject();
		lSearchObject.put(FIELD_MODE, lSearch.getMode().getType());

		JSONArray lLocalisationArray = new JSONArray();
		for (String lLocalisation : lSearch.getLocalisations()) {
			JSONObject lLocalisationObject = new JSONObject();
			lLocalisationObject.put(FIELD_LOCALISATION_NAME, lLocalisation);
			lLocalisationArray.put(lLocalisationObject);
		}
		lSearchObject.put(FIELD_LOCALISATIONS, lLocalisationArray);

		lSearchObject.put(FIELD_TYPE, lSearch.getType().getType());
		// JSONObject.put with a null value removes the key. isNull() is true for a missing key, so
		// null budgets and surfaces round-trip as null.
		lSearchObject.put(FIELD_BUDGET_MIN, lSearch.getBudgetMin());
		lSearchObject.put(FIELD_BUDGET_MAX, lSearch.getBudgetMax());
		lSearchObject.put(FIELD_SURFACE_MIN, lSearch.getSurfaceMin());
		lSearchObject.put(FIELD_SURFACE_MAX, lSearch.getSurfaceMax());
		lSearchObject.put(FIELD_NB_PIECES, lSearch.getSearchNbPieces());

		lAlertObject.put(FIELD_SEARCH, lSearchObject);

		lFinAlertObject.put(FIELD_ALERT, lAlertObject);

		return lFinAlertObject;
	}

	/**
	 * Return the Alert corresponding to the JSONObject.
	 * 
	 * @param pFinObject
	 *            The JSONObject representing an alert.
	 * @return The Alert corresponding to the JSONObject.
	 * @throws JSONException
	 *             If something went wrong during the parsing of the JSONObject.
	 */
	private FinalizedAlert convertJSONIntoAlert(JSONObject pFinObject)
			throws JSONException {

		FinalizedAlert lFinAlert = new FinalizedAlert();
		// Narrowed to short: a count above 32767 wraps, e.g. 40000 becomes -25536.
		lFinAlert.setResultsCount((short) pFinObject.getInt(FIELD_RESULTSCOUNT));

		JSONObject lAlertObject = pFinObject.getJSONObject(FIELD_ALERT);

		Alert lAlert = new Alert();

		lFinAlert.setAlert(lAlert);
		lAlert.setAlertName(lAlertObject.getString(FIELD_ALERTNAME));
		lAlert.setName(lAlertObject.getString(FIELD_NAME));
		lAlert.setMail(lAlertObject.getString(FIELD_MAIL));
		lAlert.setPhone(lAlertObject.getString(FIELD_PHONE));
		lAlert.setQuality(QualityEnum.fromType(lAlertObject.getInt(FIELD_QUALITY)));

		JSONObject lSearchObject = lAlertObject.getJSONObject(FIELD_SEARCH);
		Search lSearch = new Search();

		lSearch.setMode(TransactionTypeEnum.fromType(lSearchObject.getInt(FIELD_MODE)));
		List<String> lLocalisations = new ArrayList<String>();
		// An alert stored without localisations throws here, failing the whole list.
		int lLocalisationSize =  lSearchObject.getJSONArray(FIELD_LOCALISATIONS).length();
		for (int lIndex = 0 ; lIndex < lLocalisationSize ; lIndex++) {
			lLocalisations.add(lSearchObject.getJSONArray(FIELD_LOCALISATIONS)
					.getJSONObject(lIndex).getString(FIELD_LOCALISATION_NAME));
		}
		lSearch.setLocalisations(lLocalisations);
		// The cast requires the stored number to parse as an Integer. A fractional value or one
		// outside int range throws ClassCastException.
		lSearch.setType(SearchTypeEnum.fromValue(((Integer) lSearchObject.get(FIELD_TYPE)).shortValue()));
		lSearch.setBudgetMin(lSearchObject.isNull(FIELD_BUDGET_MIN) ? null : lSearchObject.getLong(FIELD_BUDGET_MIN));
		lSearch.setBudgetMax(lSearchObject.isNull(FIELD_BUDGET_MAX) ? null : lSearchObject.getLong(FIELD_BUDGET_MAX));
		lSearch.setSurfaceMin(lSearchObject.isNull(FIELD_SURFACE_MIN) ? null : lSearchObject.getInt(FIELD_SURFACE_MIN));
		lSearch.setSurfaceMax(lSearchObject.isNull(FIELD_SURFACE_MAX) ? null : lSearchObject.getInt(FIELD_SURFACE_MAX));
		// nb_pieces must be present and an Integer. Unlike budgets and surfaces, it has no null
		// handling.
		lSearch.setSearchNbPieces(((Integer) lSearchObject.get(FIELD_NB_PIECES)).shortValue());

		lAlert.setSearch(lSearch);

		return lFinAlert;
	}

	/**
	 * Transform a JSONArray into a list of alerts.
	 * @param pArray The JSONArray to transform.
	 * @return The list of alerts.
	 * @throws JSONException If something went wrong during the parsing.
	 */
	private List<FinalizedAlert> convertJSONIntoListAlerts(JSONArray pArray)
			throws JSONException {
		List<FinalizedAlert> lList = new ArrayList<FinalizedAlert>();

		// One malformed entry throws and discards the whole list.
		for (int lIndex = 0; lIndex < pArray.length(); lIndex++) {
			lList.add(convertJSONIntoAlert(pArray.getJSONObject(lIndex)));
		}
		return lList;
	}
	
	/**
	 * Transform a list of alerts into a JSONArray string (for preferences).
	 * @param pList The list of alerts.
	 * @return The JSONArray string corresponding to the list.
	 * @throws JSONException If something went wrong during the parsing.
	 */
	private String convertListAlertsIntoString(List<FinalizedAlert> pList)
			throws JSONException {
		JSONArray lArray = new JSONArray();
		for (FinalizedAlert lAlert : pList) {
			lArray.put(convertAlertIntoJSON(lAlert));
		}
		return lArray.toString();
	}

}
