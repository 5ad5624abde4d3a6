package com.pelvenor.solvimo.services;

import android.content.Context;
import android.util.Log;

import com.pelvenor.solvimo.R;
import com.pelvenor.solvimo.model.Ad;
import com.pelvenor.solvimo.model.TransactionTypeEnum;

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
import org.json.JSONObject;

/**
 * Runs ad searches as POST requests and turns the reply into Ad objects. OUTPUT_FORMAT is fixed at
 * JSON, so every reply goes through parseJSONResult; the CSV and XML parsers are reached only if
 * that constant changes.
 */
public class AdsService extends AbstractRESTService<Ad> {
	private static final String THUMB_SEPARATOR = ";";
	/**
	 * Prefix for thumbnail names. The JSON parser adds it only to names not starting with "/"; the
	 * CSV parser adds it to every name.
	 */
	private static final String PIC_BASE_URL = "http://www.media.example/public/YOUR_ACCOUNT_KEY/ads/";
	private static final OutputFormatEnum OUTPUT_FORMAT = OutputFormatEnum.JSON;

	private static final String TAG = AdsService.class.getCanonicalName();

	// paramettres de la requete POST
	private static final String PARAM_S = "s";
	private static final String PARAM_OUTPUT = "output";
	private static final String PARAM_RETURNTYPE = "returnType";
	private static final String PARAM_PAGESIZE = "pageSize";
	private static final String PARAM_PAGE = "page";
	private static final String PARAM_MODE = "mode";
	private static final String PARAM_LOCATION = "location";
	private static final String PARAM_TYPES = "types";
	private static final String PARAM_ROOMS = "rooms";
	private static final String PARAM_MINBUDGET = "minBudget";
	private static final String PARAM_MAXBUDGET = "maxBudget";
	private static final String PARAM_MINAREA = "minArea";
	private static final String PARAM_MAXAREA = "maxArea";
	private static final String PARAM_SORT = "sort";
	private static final String PARAM_SORTORDER = "sortOrder";
	private static final String PARAM_SELECTION = "selection";
	private static final String PARAM_ID = "id";
	private static final String PARAM_SELECTION_SEPARATOR = ";";

	// tag de la reponse JSON
	private static final String TAG_COUNT = "count";
	private static final String TAG_ADS = "ads";
	private static final String TAG_ID = "id";
	private static final String TAG_T1 = "t1";
	private static final String TAG_T2 = "t2";
	private static final String TAG_T3 = "t3";
	private static final String TAG_T4 = "t4";
	private static final String TAG_TH = "th";
	private static final String TAG_PIC = "pic";
	private static final String TAG_MODE = "mode";

	/**
	 * Sends the non-empty ids as one ";"-joined "selection" value, e.g. ["12", "", "34"] gives
	 * "12;34". Elements must be non-null, since each one's length is read, and sort and sort order
	 * must be non-null when a request is sent.
	 */
	public ArrayList<Ad> searchFromAdsId(Context pContext, List<String> pAdIdList, SortEnum pSort, SortOrderEnum pSortOrder) throws Exception {

		List<NameValuePair> lParams = new ArrayList<NameValuePair>();
		StringBuilder lIdList = new StringBuilder();
		ArrayList<Ad> list;

		// Concatenation des identifiants en une chaine de caracteres
		for (int i = 0; i < pAdIdList.size(); i++) {
			if (pAdIdList.get(i).length() > 0) {
				// add the separator if needed
				if (lIdList.length() > 0) {
					lIdList.append(PARAM_SELECTION_SEPARATOR);
				}
				// add the ad id
				lIdList.append(pAdIdList.get(i));
			}
		}

		Log.d(TAG, "searchFromAdsId: " + lIdList);

		// Nothing to look up: no request is sent and an empty list is returned, not null.
		if (lIdList.length() > 0 ) {
			lParams.add(new BasicNameValuePair(PARAM_S, SearchTypeEnum.FROM_ID_LIST.getValue()));
			lParams.add(new BasicNameValuePair(PARAM_OUTPUT,  OUTPUT_FORMAT.getValue()));
			lParams.add(new BasicNameValuePair(PARAM_SELECTION, lIdList.toString()));
			lParams.add(new BasicNameValuePair(PARAM_SORT, pSort.getValue()));
			lParams.add(new BasicNameValuePair(PARAM_SORTORDER, pSortOrder.getValue()));
			list = executePostRequest(pContext, lParams);
		}
		else
			list = new ArrayList<Ad>();
		return list;
	}

	/**
	 * Search from an agency reference.
	 * @param pAgencyId Identifier of the agency.
	 */
	public ArrayList<Ad> searchFromAgency(Context pContext, String pAgencyId, TransactionTypeEnum pMode, int pPage, int pPageSize, SortEnum pSort, SortOrderEnum pSortOrder) throws Exception {

		List<NameValuePair> lParams = new ArrayList<NameValuePair>();

		lParams.add(new BasicNameValuePair(PARAM_S, SearchTypeEnum.FROM_AGENCY.getValue()));
		lParams.add(new BasicNameValuePair(PARAM_OUTPUT, OUTPUT_FORMAT.getValue()));
		lParams.add(new BasicNameValuePair(PARAM_ID, pAgencyId));
		// The mode goes out as its numeric type and the page values as decimal strings, e.g. page
		// 2 becomes "2".
		lParams.add(new BasicNameValuePair(PARAM_MODE, "" + pMode.getType()));
		lParams.add(new BasicNameValuePair(PARAM_PAGE, "" + pPage));
		lParams.add(new BasicNameValuePair(PARAM_PAGESIZE, "" + pPageSize));
		lParams.add(new BasicNameValuePair(PARAM_SORT, pSort.getValue()));
		lParams.add(new BasicNameValuePair(PARAM_SORTORDER, pSortOrder.getValue()));

		return executePostRequest(pContext, lParams);
	}

	/**
	 * All criteria are forwarded as the given strings. Location ids are joined with ";" without
	 * dropping empty ones, e.g. ["75", "92"] gives "75;92", and an empty list sends an empty
	 * location.
	 */
	public ArrayList<Ad> searchFromCriterias(Context pContext, String pReturnType, String pPageSize, String pPage, TransactionTypeEnum pMode, List<String> pLocationIds, String pType, String pRooms, String pMinBudget, String pMaxBudget, String pMinArea, String pMaxArea, SortEnum pSort, SortOrderEnum pSortOrder) throws Exception {

		List<NameValuePair> lParams = new ArrayList<NameValuePair>();
		StringBuilder lIdList = new StringBuilder();

		// Concatenation des locations en une chaine de caracteres
		for (int i = 0; i < pLocationIds.size(); i++) {
			// add the location id
			lIdList.append(pLocationIds.get(i));
			// add the separator if needed
			if (i < pLocationIds.size() - 1) {
				lIdList.append(PARAM_SELECTION_SEPARATOR);
			}
		}

		lParams.add(new BasicNameValuePair(PARAM_S, SearchTypeEnum.FROM_CRITERIAS.getValue()));
		lParams.add(new BasicNameValuePair(PARAM_OUTPUT, OUTPUT_FORMAT.getValue()));
		lParams.add(new BasicNameValuePair(PARAM_RETURNTYPE, pReturnType));
		lParams.add(new BasicNameValuePair(PARAM_PAGESIZE, pPageSize));
		lParams.add(new BasicNameValuePair(PARAM_PAGE, pPage));
		lParams.add(new BasicNameValuePair(PARAM_MODE, "" + pMode.getType()));
		lParams.add(new BasicNameValuePair(PARAM_LOCATION, lIdList.toString()));
		lParams.add(new BasicNameValuePair(PARAM_TYPES, pType));
		lParams.add(new BasicNameValuePair(PARAM_ROOMS, pRooms));
		lParams.add(new BasicNameValuePair(PARAM_MINBUDGET, pMinBudget));
		lParams.add(new BasicNameValuePair(PARAM_MAXBUDGET, pMaxBudget));
		lParams.add(new BasicNameValuePair(PARAM_MINAREA, pMinArea));
		lParams.add(new BasicNameValuePair(PARAM_MAXAREA, pMaxArea));
		lParams.add(new BasicNameValuePair(PARAM_SORT, pSort.getValue()));
		lParams.add(new BasicNameValuePair(PARAM_SORTORDER, pSortOrder.getValue()));

		return executePostRequest(pContext, lParams);
	}

	@Override
	protected String getServiceUrl(Context pContext) {
		return pContext.getString(R.string.app_url_ads);
	}

	/**
	 * Only the branch for OUTPUT_FORMAT runs. The XML branch always yields null, so callers would
	 * get null rather than an empty list if the format were set to XML.
	 */
	@Override
	protected ArrayList<Ad> parseResult(String pContent) throws Exception {
		ArrayList<Ad> list = null;

		// Switch selon l'output demande par la requete initiale
		switch (OUTPUT_FORMAT) {
		case XML:
			// Recuperation des resultats en XML
			list = parseXMLResult(pContent);
			break;
		case JSON:
			// Recuperation des resultats en JSON
			list = parseJSONResult(pContent);
			break;
		case CSV:
			// Recuperation des resultats en CSV
			list = parseCSVResult(pContent);
			break;
		}
		return list;
	}

	/**
	 * One ad per line, with fields separated by "|" in fixed order. A line with a bad number or
	 * too few fields is logged and skipped, and the following lines are still parsed. An
	 * IOException ends reading and returns the ads parsed so far.
	 */
	private ArrayList<Ad> parseCSVResult(String pContent) {
		BufferedReader br=new BufferedReader(new StringReader(pContent));
		String line;
		ArrayList<Ad> lResult = new ArrayList<Ad>();
		Ad ad;
		try {
			line = br.readLine();
			Log.d(TAG, "line: " + line);
			while(line != null){
				try{

					// Creation de l'annonce de la ligne courante
					ad = new Ad();
					// StringTokenizer drops empty tokens, so an empty field would shift every
					// later field one place left. Filling each one keeps positions, e.g. "1|5|||"
					// becomes "1|5|---|---|", and an empty label reads as "---".
					line = line.replaceAll("\\|(?=\\|)", "|---");
					StringTokenizer st = new StringTokenizer(line, "|");
					// Definition de l'index de l'annonce dans la liste de reponse en cours
					ad.setIndex(Short.parseShort(st.nextToken()));
					// Definition du nombre de reponses dans la liste en cours
					ad.setCount(Short.parseShort(st.nextToken()));
					// Definition de l'identifiant de l'annonce courante
					ad.setId(Integer.parseInt(st.nextToken()));
					// Definition de la reference de l'agence pour l'annonce courante
					ad.setRef(Integer.parseInt(st.nextToken()));
					// Definition de l'id de l'agence possedant l'annonce
					ad.setAgencyId(Integer.parseInt(st.nextToken()));
					// Definition du label de prix
					ad.setPriceLabel(st.nextToken());
					// Definition du label de localisation
					ad.setLocationLabel(st.nextToken());
					// Definition du label de category
					ad.setCategoryLabel(st.nextToken());
					// Definition du label de surface
					ad.setSurfaceLabel(st.nextToken());
					// Definition du nombre d'image
					ad.setNbPics(Short.parseShort(st.nextToken()));
					// Definition des urls de miniatures de photos donnees si plus de 0 photos
					if(ad.getNbPics() > 0 && st.hasMoreTokens()){
						// The thumbnail field may be absent even when there are pictures. It is
						// split on ";" and every name gets PIC_BASE_URL, whether or not it starts
						// with "/".
						String urls=st.nextToken();
						// Parcours des urls separees par des ";"
						StringTokenizer sturls = new StringTokenizer(urls, ";");
						while(sturls.hasMoreTokens()){
							ad.getUrlPics().add(PIC_BASE_URL + sturls.nextToken());
						}
					}
					// Ajout de l'annonce au tableau de résultats
					lResult.add(ad);
				}
				catch(NumberFormatException nfe){
					Log.w(TAG, "NumberFormatException when loading ad from rawdata", nfe);
				}
				catch(NoSuchElementException nsee){
					Log.w(TAG, "NoSuchElementException when loading ad from rawdata", nsee);
				}
				catch(Exception e){
					Log.e(TAG, "Unexpected Exception when loading ad from rawdata", e);
				}
				// Next token line
				line = br.readLine();
			}
		} catch (IOException ioe) {
			Log.e(TAG, "IOException when loading ad from rawdata", ioe);
		}

		return lResult;
	}

	/**
	 * Every raw newline becomes the two characters backslash and n, which is the JSON escape for a
	 * line break inside a string value.
	 */
	private ArrayList<Ad> parseJSONResult(String pContent) throws Exception {
		final ArrayList<Ad> lReturn = new ArrayList<Ad>();
		// Echappement des retours a la ligne avant le parsing JSON
		final String lNewContent = pContent.replaceAll("\n", "\\\\n");
		JSONObject lMainObject = new JSONObject(lNewContent);
		// A missing "data" object throws JSONException out of the parse instead of giving an empty
		// list.
		JSONObject lDataObject = lMainObject.getJSONObject("data");

		// recuperation du nombre d annonces
		final int lCount = lDataObject.getInt(TAG_COUNT);

		// A count of zero or below skips "ads" entirely, even if the array is present.
		if (lCount > 0) {
			// The loop follows the array length, not count; count is only stored on each ad.
			final JSONArray lAdArray = lDataObject.getJSONArray(TAG_ADS);
			// Boucle sur les annonces de l objet
			for (int lIndex = 0; lIndex < lAdArray.length(); lIndex++) {
				// Chaque objet a une propriete id
				final JSONObject lAdObject = lAdArray.getJSONObject(lIndex);
				final Ad lAd = new Ad();
				lAd.setId(lAdObject.getInt(TAG_ID));

				lAd.setPriceLabel(lAdObject.getString(TAG_T1));
				lAd.setLocationLabel(lAdObject.getString(TAG_T2));
				lAd.setCategoryLabel(lAdObject.getString(TAG_T3));
				lAd.setSurfaceLabel(lAdObject.getString(TAG_T4));

				lAd.setNbPics((short) lAdObject.getInt(TAG_PIC));
				// "th" is read even when there are no pictures, so an ad without it throws and
				// aborts the whole parse.
				final String lThumbsString = lAdObject.getString(TAG_TH);
				if (lAd.getNbPics() > 0) {

					final ArrayList<String> lThumbsList = new ArrayList<String>();
					// Names starting with "/" stay as they are and others get PIC_BASE_URL, e.g.
					// "a.jpg;/x/b.jpg" gives PIC_BASE_URL + "a.jpg" and "/x/b.jpg".
					final String[] lThumbsArray = lThumbsString.split(THUMB_SEPARATOR);
					for (String lThumb : lThumbsArray) {
						if (lThumb.startsWith("/")) {
							lThumbsList.add(lThumb);
						} else {
							lThumbsList.add(PIC_BASE_URL + lThumb);
						}
					}

					lAd.setUrlPics(lThumbsList);
				}
				// Il y a le mode 0 = vente 1 = location dans le JSON
				// Pour eviter de le mapper on test si le ad.setSell
				lAd.setAdSell(lAdObject.getInt(TAG_MODE) == 0);

				// Every ad in the reply gets the same total, whereas in the CSV format each line
				// carries its own count.
				lAd.setCount((short) lCount);

				lReturn.add(lAd);
			}
		}

		return lReturn;
	}

	private ArrayList<Ad> parseXMLResult(String pContent) {
		Log.d(TAG, "debug parseXMLResult:\n" + pContent);

		return null;
	}

	/**
	 * Codes sent as the "s" parameter. They are specific to the ads service: "1" means agency
	 * search here but an id list in AgencyService.
	 */
	public static enum SearchTypeEnum {
		// recherche parmi les annonces d'une agence
		FROM_AGENCY("1"),
		// recherche par criteres
		FROM_CRITERIAS("0"),
		// recherche parmi une liste d'identifiants
		FROM_ID_LIST("2");

		private final String value;

		private SearchTypeEnum(String pValue) {
			this.value = pValue;
		}

		public String getValue() {
			return value;
		}
	}

	public static enum SortEnum {
		DATE("0"),
		PRICE("1"),
		SURFACE("2");

		private final String value;

		private SortEnum(String pValue) {
			this.value = pValue;
		}

		public String getValue() {
			return value;
		}

		/**
		 * Returns null for an unknown or null code. Passing that null to a search method fails
		 * with NullPointerException at getValue().
		 */
		public static SortEnum fromValue(String pValue) {
			if(DATE.value.equals(pValue)) {
				return DATE;
			} else if(PRICE.value.equals(pValue)) {
				return PRICE;
			} else if(SURFACE.value.equals(pValue)) {
				return SURFACE;
			}
			return null;
		}
	}

	public static enum SortOrderEnum {
		ASC("0"),
		DESC("1");

		private final String value;

		private SortOrderEnum(String pValue) {
			this.value = pValue;
		}

		public String getValue() {
			return value;
		}

		/**
		 * Same rule as SortEnum.fromValue: an unknown or null code gives null.
		 */
		public static SortOrderEnum fromValue(String pValue) {
			if(ASC.value.equals(pValue)) {
				return ASC;
			} else if(DESC.value.equals(pValue)) {
				return DESC;
			}
			return null;
		}
	}
}
