package com.pelvenor.solvimo.services;

import android.content.Context;
import android.util.Log;

import com.pelvenor.solvimo.R;
import com.pelvenor.solvimo.model.Localisation;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Service to request localisation data from the host.
 */
public class LocalisationService extends
		AbstractRESTService<Localisation> implements
		ITextSearchService<Localisation> {

	/**
	 * This one constant sets both the output key sent to the host and the parser chosen in
	 * parseResult, so the two always agree.
	 */
	private static final OutputFormatEnum OUTPUT_FORMAT = OutputFormatEnum.JSON;

	private static final String TAG = LocalisationService.class
			.getCanonicalName();

	private static final String PARAM_S = "s"; // Type de recherche
	private static final String PARAM_OUTPUT = "output";
	private static final String PARAM_V = "v";

	private static final String PARAM_LAT = "lat";
	private static final String PARAM_LON = "lon";

	private static final String TAG_LOCS = "locs";
	private static final String TAG_LOC = "loc";
	private static final String TAG_ID = "id";
	private static final String TAG_POSTAL = "postal";
	private static final String TAG_TEXT = "text";

	@Override
	public String getServiceUrl(Context pContext) {
		return pContext.getString(R.string.app_url_localisations);
	}

	private ArrayList<Localisation> parseCSVResult(String pContent) {
		// TODO
		return null;
	}

	/**
	 * Parse respond from the web services (JSON format).
	 * 
	 * @param pContent
	 *            Service respond content.
	 * @return List of localization result.
	 * @throws Exception
	 */
	private ArrayList<Localisation> parseJSONResult(String pContent)
			throws Exception {
		ArrayList<Localisation> lReturn = new ArrayList<Localisation>();
		
		// Escapes raw line breaks before parsing the JSON content
		String lNewContent = pContent.replaceAll("\n", "\\\\n");

		JSONObject lJsonObject = new JSONObject(lNewContent);
		// The body must be an object whose "data" object holds a "locs" array. getJSONObject and
		// getJSONArray throw JSONException when a key is missing.
		JSONArray lLocArrayObject = lJsonObject.getJSONObject("data")
				.getJSONArray(TAG_LOCS);

		if (lLocArrayObject != null) {
			for (int lIndex = 0; lIndex < lLocArrayObject.length(); lIndex++) {
				Localisation lLocalisation = new Localisation();
				JSONObject lLocObject = lLocArrayObject.getJSONObject(lIndex);
				// Each entry needs an int id plus text and postal strings. A missing key throws
				// and aborts the whole list.
				lLocalisation.setId(lLocObject.getInt(TAG_ID));
				lLocalisation.setName(lLocObject.getString(TAG_TEXT));
				lLocalisation.setPostal(lLocObject.getString(TAG_POSTAL));

				lReturn.add(lLocalisation);
			}
		}

		return lReturn;
	}

	@Override
	protected ArrayList<Localisation> parseResult(String pContent)
			throws Exception {
		ArrayList<Localisation> lResult = null;

		// Only the parser that matches OUTPUT_FORMAT runs.
		switch (OUTPUT_FORMAT) {
		case CSV:
			lResult = parseCSVResult(pContent);
			break;
		case XML:
			lResult = parseXMLResult(pContent);
			break;
		case JSON:
			lResult = parseJSONResult(pContent);
			break;
		}

		return lResult;
	}

	private ArrayList<Localisation> parseXMLResult(String pContent) {
		ArrayList<Localisation> lReturn = new ArrayList<Localisation>();

		try {
			// Builds the xml document from the string
			DocumentBuilderFactory lDbf = DocumentBuilderFactory.newInstance();
			try {
				// Rejecting DOCTYPE declarations stops the parser from resolving external entities
				// or expanding nested ones. A parser without this feature goes on without it.
				lDbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException e) {
				// Feature not supported by this parser
			}
			DocumentBuilder lDocumentBuilder = lDbf.newDocumentBuilder();
			InputStream lIs = new ByteArrayInputStream(pContent.getBytes());
			Document lDoc = lDocumentBuilder.parse(lIs);

			NodeList lLocationTags = lDoc.getElementsByTagName(TAG_LOC);

			for (int lLocationTagIndex = 0; lLocationTagIndex < lLocationTags
					.getLength(); lLocationTagIndex++) {
				Node lLocationNode = lLocationTags.item(lLocationTagIndex);
				NodeList lLocationAttributes = lLocationNode.getChildNodes();

				// A loc element that lacks a child keeps these defaults: id 0 and empty strings.
				int lLocationId = 0;
				String lLocationLbl = "";
				String lLocationPostal = "";

				for (int lLocationAttributeIndex = 0; lLocationAttributeIndex < lLocationAttributes
						.getLength(); lLocationAttributeIndex++) {
					Node lLocationAttribute = lLocationAttributes
							.item(lLocationAttributeIndex);

					// A child with no text makes getFirstChild() null and throws. The catch below
					// then stops the loop, and the locations read so far are returned.
					if (lLocationAttribute.getNodeName().equals(TAG_ID)) {
						lLocationId = Integer
								.parseInt(lLocationAttribute.getFirstChild()
										.getNodeValue());
					} else if (lLocationAttribute.getNodeName()
							.equals(TAG_TEXT)) {
						lLocationLbl = lLocationAttribute.getFirstChild()
								.getNodeValue();
					} else if (lLocationAttribute.getNodeName().equals(
							TAG_POSTAL)) {
						lLocationPostal = lLocationAttribute.getFirstChild()
								.getNodeValue();
					}
				}

				Localisation lLocation = new Localisation(lLocationId,
						lLocationLbl, lLocationPostal);
				lReturn.add(lLocation);
			}
		} catch (Exception e1) {
			// Parse errors are logged, not rethrown, so the caller gets a partial or empty list.
			Log.e(TAG, e1.getMessage());
		}

		return lReturn;
	}

	/**
	 * Fills data list from host webservice matching the submitted
	 * coordinates.
	 * 
	 * @param pContext
	 *            Current context.
	 * @param pLatitude
	 *            Latitude to search around.
	 * @param pLongitude
	 *            Longitude to search around.
	 * @return List of result matching the coordinates.
	 * @throws Exception
	 */
	public ArrayList<Localisation> searchFromCoordinates(Context pContext,
			double pLatitude, double pLongitude) throws Exception {
		List<NameValuePair> lParams = new ArrayList<NameValuePair>();
		// The s key selects the search kind: "1" searches by coordinates.
		lParams.add(new BasicNameValuePair(PARAM_S,
				SearchTypeEnum.FROM_COORDINATES.getValue())); // Search from
																// coordinates
		lParams.add(new BasicNameValuePair(PARAM_OUTPUT,
				OUTPUT_FORMAT.getValue())); // Output format

		// Double.toString always writes '.' as the decimal point, whatever the locale, so 48.85 is
		// sent as "48.85".
		lParams.add(new BasicNameValuePair(PARAM_LAT, Double
				.toString(pLatitude)));
		lParams.add(new BasicNameValuePair(PARAM_LON, Double
				.toString(pLongitude)));

		return executePostRequest(pContext, lParams);
	}

	/**
	 * Fills data list from host webservice matching the submitted string.
	 * 
	 * @param pContext
	 *            Current context.
	 * @param pText
	 *            Text to search in webservice.
	 * @return List of result matching the string.
	 * @throws Exception
	 */
	public ArrayList<Localisation> searchFromText(Context pContext, String pText)
			throws Exception {
		List<NameValuePair> lParams = new ArrayList<NameValuePair>();
		lParams.add(new BasicNameValuePair(PARAM_S, SearchTypeEnum.FROM_TEXT
				.getValue())); // Search from text string
		lParams.add(new BasicNameValuePair(PARAM_OUTPUT,
				OUTPUT_FORMAT.getValue())); // Output format

		// The text is sent as typed, with no trimming or length check here.
		lParams.add(new BasicNameValuePair(PARAM_V, pText)); // String to search

		return executePostRequest(pContext, lParams);
	}

	/**
	 * All available search type options.
	 */
	enum SearchTypeEnum {
		/**
		 * These are the wire values of the s key: coordinates "1" and text "0".
		 */
		FROM_COORDINATES("1"), FROM_TEXT("0");

		private final String value;

		private SearchTypeEnum(String pValue) {
			value = pValue;
		}

		public String getValue() {
			return value;
		}
	}
}
