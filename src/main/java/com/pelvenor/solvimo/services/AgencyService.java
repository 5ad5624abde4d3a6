package com.pelvenor.solvimo.services;

import android.content.Context;
import android.util.Log;

import com.pelvenor.solvimo.R;
import com.pelvenor.solvimo.model.Agency;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs agency searches as POST requests and turns the reply into Agency objects. With
 * OUTPUT_FORMAT fixed at JSON, only parseJSONResult is used.
 */
public class AgencyService extends AbstractRESTService<Agency> implements ITextSearchService<Agency> {
	private static final String PIC_BASE_URL = "http://media.example/public/YOUR_ACCOUNT_KEY/agencies/";
	private static final OutputFormatEnum OUTPUT_FORMAT = OutputFormatEnum.JSON;

	private static final String TAG = AgencyService.class.getCanonicalName();

	// paramettres de la requete POST
	private static final String PARAM_S = "s";
	private static final String PARAM_OUTPUT = "output";
	private static final String PARAM_LAT = "lat";
	private static final String PARAM_LON = "lon";
	private static final String PARAM_SELECTION = "selection";
	private static final String PARAM_SELECTION_SEPARATOR = ";";
	private static final String PARAM_V = "v";

	// tag de la reponse JSON
	private static final String TAG_COUNT = "count";
	private static final String TAG_POIS = "pois";
	private static final String TAG_ID = "id";
	private static final String TAG_TEXT = "text";
	private static final String TAG_ADR1 = "adr1";
	private static final String TAG_POSTAL = "postal";
	private static final String TAG_CITY = "city";
	private static final String TAG_PHONE = "phone";
	private static final String TAG_FAX = "fax";
	private static final String TAG_EMAIL = "email";
	private static final String TAG_TH = "th";
	private static final String TAG_DIST = "dist";
	private static final String TAG_LAT = "lat";
	private static final String TAG_LON = "lon";

	@Override
	public String getServiceUrl(Context pContext) {
		return pContext.getString(R.string.app_url_agencies);
	}

	/**
	 * Call agency web service API with given coordinate.
	 */
	public ArrayList<Agency> searchFromCoordinates(final Context pContext, double pLatitude, double pLongitude) throws Exception {
		List<NameValuePair> lParams = new ArrayList<NameValuePair>();
		// Coordinate search uses the criteria type, as text search does; only the lat and lon
		// parameters differ. Double.toString ignores the locale, so 48.85 is always sent as
		// "48.85".
		lParams.add(new BasicNameValuePair(PARAM_S, SearchTypeEnum.FROM_CRITERIAS.getValue()));
		lParams.add(new BasicNameValuePair(PARAM_OUTPUT, OUTPUT_FORMAT.getValue()));
		lParams.add(new BasicNameValuePair(PARAM_LAT, Double.toString(pLatitude)));
		lParams.add(new BasicNameValuePair(PARAM_LON, Double.toString(pLongitude)));

		return executePostRequest(pContext, lParams);
	}
	
	/**
	 * Call agency web service API with given agency id.
	 */
	public ArrayList<Agency> searchFromIdList(Context pContext, List<String> pAgencyIdList) throws Exception {
		List<NameValuePair> lParams = new ArrayList<NameValuePair>();
		StringBuilder lIdList = new StringBuilder();
		ArrayList<Agency> list;

		// Concatenate ids into a string
		for (int i = 0; i < pAgencyIdList.size(); i++) {
			// Empty ids are skipped, e.g. ["7", "", "9"] gives "7;9". A null element throws
			// NullPointerException here.
			if (pAgencyIdList.get(i).length() > 0) {
				// add the separator if needed
				if (lIdList.length() > 0) {
					lIdList.append(PARAM_SELECTION_SEPARATOR);
				}
				// add the id
				lIdList.append(pAgencyIdList.get(i));
			}
		}

		
		// With no usable id, no request is sent and an empty list is returned.
		if (lIdList.length() > 0 ) {
			// Id lookup is code "1" here, while AdsService uses "2" for its id list.
			lParams.add(new BasicNameValuePair(PARAM_S, SearchTypeEnum.FROM_IDS.getValue()));
			lParams.add(new BasicNameValuePair(PARAM_OUTPUT, OUTPUT_FORMAT.getValue()));
			lParams.add(new BasicNameValuePair(PARAM_SELECTION, lIdList.toString()));
			list = executePostRequest(pContext, lParams);
		}
		else
			list = new ArrayList<Agency>();
		return list;
	}

	/* (non-Javadoc)
	 * 
	 * @see com.pelvenor.solvimo.services.ITextSearchService#searchFromText(android.content.Context, java.lang.String) */
	@Override
	public ArrayList<Agency> searchFromText(Context pContext, String pText) throws Exception {
		List<NameValuePair> lParams = new ArrayList<NameValuePair>();

		lParams.add(new BasicNameValuePair(PARAM_S, SearchTypeEnum.FROM_CRITERIAS.getValue()));
		lParams.add(new BasicNameValuePair(PARAM_OUTPUT, OUTPUT_FORMAT.getValue()));
		lParams.add(new BasicNameValuePair(PARAM_V, pText));

		return executePostRequest(pContext, lParams);
	}

	@Override
	protected ArrayList<Agency> parseResult(final String pContent) throws Exception {
		ArrayList<Agency> list = null;

		// Switch selon l'output demande par la requete initiale
		switch (OUTPUT_FORMAT) {
		case XML:
			// Recuperation des resultats en XML
			list = this.parseXMLResult(pContent);
			break;
		case JSON:
			// Recuperation des resultats en JSON
			list = this.parseJSONResult(pContent);
			break;
		case CSV:
			// Recuperation des resultats en CSV
			list = this.parseCSVResult(pContent);
			break;
		}
		return list;

	}

	/**
	 * Fields are "|"-separated in fixed order. A bad number skips only that line. A line with too
	 * few fields throws NoSuchElementException outside the loop, which ends parsing and returns
	 * the agencies read before it.
	 */
	private ArrayList<Agency> parseCSVResult(final String pContent) {
		final ArrayList<Agency> lReturn = new ArrayList<Agency>();

		final BufferedReader br=new BufferedReader(new StringReader(pContent));

		try {
			String line = br.readLine();
			Agency agence;
			while(line!=null){
				Log.d(TAG, "line: " + line);
				// StringTokenizer drops empty tokens, so empty fields become "None" to keep later
				// fields in place, e.g. "3|A||" becomes "3|A|None|".
				line=line.replace("||", "|None|");
				StringTokenizer st=new StringTokenizer(line, "|");
				try{
					// Creation de l'agence de la ligne courante
					agence = new Agency();
					// Definition de l'identifiant de l'agence
					agence.setId(Integer.parseInt(st.nextToken()));
					// Definition du nom de l'agence
					agence.setName(st.nextToken());
					// Definition de l'adresse de l'agence
					agence.setAddress(st.nextToken());
					// Definition du codepostal
					agence.setCp(st.nextToken());
					// Definition de la ville
					agence.setCity(st.nextToken());
					// Definition du numero de teléphone de l'agence
					agence.setTel(st.nextToken());
					// Definition du numero fax de l'agence
					agence.setFax(st.nextToken());
					// Definition de l'email de l'agence
					agence.setEmail(st.nextToken());
					// Definition de la latitude de l'agence
					agence.setLatitude(Double.parseDouble(st.nextToken()));
					// Definition de la longitude de l'agence
					agence.setLongitude(Double.parseDouble(st.nextToken()));
					// Definition de la miniature de l'image de l'agence
					agence.setThumb(st.nextToken());
					// Definition du nombre d'annonces
					agence.setAdcount(Integer.parseInt(st.nextToken()));

					// Ajout de l'agence au tableau de résultats
					lReturn.add(agence);
				}
				catch(NumberFormatException e){
					e.printStackTrace();
				}
				// Next token line
				line=br.readLine();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NoSuchElementException e) {
			e.printStackTrace();
		}



		return lReturn;
	}

	private ArrayList<Agency> parseJSONResult(final String pContent) throws Exception {
		final ArrayList<Agency> lResult = new ArrayList<Agency>();

		// Echappement des retours a la ligne avant le parsing JSON
		final String lNewContent = pContent.replaceAll("\n", "\\\\n");
		final JSONObject lMainObject = new JSONObject(lNewContent);
		JSONArray lPoiArrayObject = null;

		try {
			// A missing "data" object or "pois" array gives an empty list, but malformed JSON
			// still throws from the constructor above.
			lPoiArrayObject = lMainObject.getJSONObject("data").getJSONArray(TAG_POIS);
		} catch (JSONException e) {
			// pas de liste d'agences : resultat vide
		}

		if (lPoiArrayObject != null) {
			// Boucle sur les agences de l objet
			for (int lIndex = 0; lIndex < lPoiArrayObject.length(); lIndex++) {

				final Agency lAgency = new Agency();
				final JSONObject lPoiObject = lPoiArrayObject.getJSONObject(lIndex);

				lAgency.setId(lPoiObject.getInt(TAG_ID));
				lAgency.setName(lPoiObject.getString(TAG_TEXT));
				lAgency.setAddress(lPoiObject.getString(TAG_ADR1));
				lAgency.setCp(lPoiObject.getString(TAG_POSTAL));
				lAgency.setCity(lPoiObject.getString(TAG_CITY));
				lAgency.setTel(lPoiObject.getString(TAG_PHONE));
				lAgency.setFax(lPoiObject.getString(TAG_FAX));
				lAgency.setEmail(lPoiObject.getString(TAG_EMAIL));
				// Coordinates are optional. An empty string counts as absent, since getDouble
				// would throw on it.
				if (lPoiObject.has(TAG_LAT) && !lPoiObject.getString(TAG_LAT).equals("")){
					lAgency.setLatitude(lPoiObject.getDouble(TAG_LAT));
				}
				if (lPoiObject.has(TAG_LON) && !lPoiObject.getString(TAG_LON).equals("")){
					lAgency.setLongitude(lPoiObject.getDouble(TAG_LON));
				}
				lAgency.setThumb(lPoiObject.getString(TAG_TH));
				// Distance is set only when the value is present, not JSON null and not empty.
				if (!lPoiObject.isNull(TAG_DIST) && lPoiObject.getString(TAG_DIST).length() > 0) {
					lAgency.setDistance(lPoiObject.getDouble(TAG_DIST));
				}

				// Thumbnails starting with "/" stay as given; all others get PIC_BASE_URL.
				if (!lAgency.getThumb().startsWith("/")) {
					lAgency.setThumb(PIC_BASE_URL + lAgency.getThumb());
				}

				// The ad count comes from each agency's own "count", not from a reply-wide total.
				lAgency.setAdcount(lPoiObject.getInt(TAG_COUNT));

				lResult.add(lAgency);
			}
		}

		return lResult;
	}

	private ArrayList<Agency> parseXMLResult(final String pContent) {
		return null;
	}

	/**
	 * Codes sent as the "s" parameter of the agency service. They do not match
	 * AdsService.SearchTypeEnum.
	 */
	enum SearchTypeEnum {
		FROM_CRITERIAS("0"),
		FROM_IDS("1");

		private final String value;

		private SearchTypeEnum(String pValue) {
			this.value = pValue;
		}

		public String getValue() {
			return value;
		}
	}
}
