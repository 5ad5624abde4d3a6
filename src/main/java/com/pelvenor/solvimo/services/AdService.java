package com.pelvenor.solvimo.services;

import android.content.Context;
import android.util.Log;

import com.pelvenor.solvimo.R;
import com.pelvenor.solvimo.model.Ad;
import com.pelvenor.solvimo.model.AdAgency;
import com.pelvenor.solvimo.model.Agency;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * This class is used to search ads from their identifier.
 * 
 * 
 */
public class AdService extends AbstractRESTService<AdAgency> {
    /**
     * The separator used to separate all the pictures URLs.
     */
    private static final String PICTURE_SEPARATOR = ";";
    /**
     * The separator used to separate all the thumbs URLs.
     */
    private static final String THUMB_SEPARATOR = ";";
    /**
     * The base URL used to complete the pictures and thumbnails URLs of the ads.
     */
    private static final String PIC_AD_BASE_URL = "http://www.images.example/public/YOUR_API_KEY/ads/";
    /**
     * The base URL used to complete the pictures and thumbnails URLs of the agencies.
     */
    private static final String PIC_AGENCY_BASE_URL = "http://images.example/public/YOUR_API_KEY/agencies/";
    /**
     * This parameter is used to pass the ad identifier to the service.
     */
    private static final String PARAM_ID = "id";
    /**
     * This parameter is used to configure the output format expected to the service.
     */
    private static final String PARAM_OUTPUT = "output";

    /**
     * The output format requested from the service.
     */
    private final static OutputFormatEnum OUTPUT_FORMAT = OutputFormatEnum.JSON;
    /**
     * JSON tag containing the ad and the agency.
     */
    private static final String TAG_DATA = "data";
    /**
     * JSON tag of the class Ad.
     */
    private static final String TAG_AD = "ad";
    /**
     * JSON tag of the class Agency.
     */
    private static final String TAG_POI = "poi";
    /**
     * JSON tag of the classes Agency and Ad.
     */
    private static final String TAG_TH = "th";
    /**
     * JSON tag of the class Ad.
     */
    private static final String TAG_PIC = "pic";
    /**
     * JSON tag of the class Agency.
     */
    private static final String TAG_PHONE = "phone";
    /**
     * JSON tag of the class Agency.
     */
    private static final String TAG_FAX = "fax";
    /**
     * JSON tag of the class Agency.
     */
    private static final String TAG_TEXT = "text";
    /**
     * JSON tag of the class Agency.
     */
    private static final String TAG_LAT = "lat";
    /**
     * JSON tag of the class Agency.
     */
    private static final String TAG_LON = "lon";
    /**
     * JSON tag of the class Agency.
     */
    private static final String TAG_ADR1 = "adr1";
    /**
     * JSON tag of the class Agency.
     */
    private static final String TAG_CITY = "city";
    /**
     * JSON tag of the class Agency.
     */
    private static final String TAG_POSTAL = "postal";
    /**
     * JSON tag of the class Agency.
     */
    private static final String TAG_COUNT = "count";
    /**
     * JSON tag of the class Agency.
     */
    private static final String TAG_POI_ID = "id";
    /**
     * JSON tag of the class Ad.
     */
    private static final String TAG_DESC = "desc";
    /**
     * JSON tag of the class Agency.
     */
    private static final String TAG_EMAIL = "email";
    /**
     * Debug
     */
    private static final String TAG = AdService.class.getCanonicalName();

    /**
     * @see AbstractRESTService#getServiceUrl(Context)
     */
    @Override
    protected String getServiceUrl(final Context pContext) {
        return pContext.getString(R.string.app_url_ad);
    }

    /**
     * @see AbstractRESTService#parseResult(String)
     */
    @Override
    protected ArrayList<AdAgency> parseResult(final String pContent) throws Exception {
        ArrayList<AdAgency> lResultList = null;
        // OUTPUT_FORMAT is fixed to JSON, so only parseJSONResult runs here. The XML branch would
        // return null.
        switch (OUTPUT_FORMAT) {
            case XML:
                lResultList = parseXMLResult(pContent);
                break;
            case JSON:
                lResultList = parseJSONResult(pContent);
                break;
            case CSV:
                lResultList = parseCSVResult(pContent);
            default:
                break;
        }

        return lResultList;
    }

    /**
     * Parses the CSV result. 
     * @param pContent the result
     * @return the ad and its agency contained in the result
     */
    private ArrayList<AdAgency> parseCSVResult(final String pContent) {
        final Ad ad = new Ad();
        final Agency agency = new Agency();
        final AdAgency adAgency = new AdAgency(ad, agency);

        try {
            Log.d(TAG, "ad details: " + pContent);

            // Null content yields a single AdAgency whose Ad and Agency are left empty.
            if (pContent != null) {
                // StringTokenizer skips empty fields, which would shift every later field, so each
                // empty field is marked "---". Two passes are needed because replace does not
                // rescan its own output: "a|||b" gives "a|---||b" after the first pass and
                // "a|---|---|b" after the second.
                final String s = pContent.replace("||", "|---|").replace("||", "|---|");
                StringTokenizer st = new StringTokenizer(s, "|");
                // Field order is the ad label, thumbnails and big pictures, then the agency's
                // name, address, postal code, city, phone, fax, email, latitude, longitude, thumb
                // and ad count.
                ad.setDetailsLabel(st.nextToken());
                String imagesUrl = st.nextToken();
                String imagesUrlBig = st.nextToken();

                if (imagesUrlBig != null && !imagesUrlBig.equals("---")) {
                    StringTokenizer sturlsBig = new StringTokenizer(
                            imagesUrlBig, PICTURE_SEPARATOR);
                    while (sturlsBig.hasMoreTokens()) {
                        ad.getUrlPicsBig().add(
                                PIC_AD_BASE_URL + sturlsBig.nextToken());
                    }
                }

                if (imagesUrl != null && !imagesUrl.equals("---")) {
                    // Thumbnail URLs replace the ad's existing list, whereas the big-picture URLs
                    // above are appended to it.
                    ad.getUrlPics().clear();
                    StringTokenizer sturls = new StringTokenizer(imagesUrl, PICTURE_SEPARATOR);
                    while (sturls.hasMoreTokens()) {
                        ad.getUrlPics().add(
                                PIC_AD_BASE_URL + sturls.nextToken());
                    }
                }

                agency.setName(st.nextToken());
                agency.setAddress(st.nextToken());
                agency.setCp(st.nextToken());
                agency.setCity(st.nextToken());
                agency.setTel(st.nextToken());
                agency.setFax(st.nextToken());
                agency.setEmail(st.nextToken());
                agency.setLatitude(Double.parseDouble(st.nextToken()));
                agency.setLongitude(Double.parseDouble(st.nextToken()));
                agency.setThumb(st.nextToken());
                // The count is the last field, and convertInputStreamToString ends the content
                // with "\n", which parseInt would reject.
                agency.setAdcount(Integer.parseInt(st.nextToken().replaceAll("\n", "")));
            }
        } catch (Exception e) {
            Log.e(TAG, "Error during parsing", e);
        }

        final ArrayList<AdAgency> lResult = new ArrayList<AdAgency>();
        lResult.add(adAgency);
        return lResult;
    }

    /**
     * Parses result with the JSON format.
     * @param pContent the JSON format
     * @return the ad and its agency
     * @throws Exception
     */
    private ArrayList<AdAgency> parseJSONResult(final String pContent) throws Exception {
        final ArrayList<AdAgency> lResult = new ArrayList<AdAgency>();

        // Raw newlines become the two characters backslash and n, so multi-line text inside JSON
        // strings still parses. The doubled escaping is needed because the replacement string is
        // itself interpreted by replaceAll.
        final String lNewContent = pContent.replaceAll("\n", "\\\\n");
        final JSONObject lMainObject = new JSONObject(lNewContent);
        final JSONObject lDataObject = lMainObject.getJSONObject(TAG_DATA);
        final JSONObject lAdObject = lDataObject.getJSONObject(TAG_AD);
        final JSONObject lPoiObject = lDataObject.getJSONObject(TAG_POI);

        // parsing Ad
        final Ad lAd = new Ad();
        lAd.setDetailsLabel(lAdObject.getString(TAG_DESC));
        String lThumbsString = lAdObject.getString(TAG_TH);

        if (lThumbsString != null && lThumbsString.length() > 0) {
            final ArrayList<String> lThumbsList = new ArrayList<String>();
            // Splits on ";", so "a.jpg;/x/b.jpg" gives the base URL plus "a.jpg", and "/x/b.jpg"
            // as is. Trailing empty entries are dropped. An empty string leaves the ad's default
            // list untouched.
            String lThumbsArray[] = lThumbsString.split(THUMB_SEPARATOR);
            for (final String lThumb : lThumbsArray) {
                if (lThumb.startsWith("/")) {
                    lThumbsList.add(lThumb);
                } else {
                    lThumbsList.add(PIC_AD_BASE_URL + lThumb);
                }
            }
            lAd.setUrlPics(lThumbsList);
        }

        String lPicturesString = lAdObject.getString(TAG_PIC);
        if (lPicturesString != null && lPicturesString.length() > 0) {
            final ArrayList<String> lPicturesList = new ArrayList<String>();
            String lPicturesArray[] = lPicturesString.split(PICTURE_SEPARATOR);
            for (final String lPicture : lPicturesArray) {
                if (lPicture.startsWith("/")) {
                    lPicturesList.add(lPicture);
                } else {
                    lPicturesList.add(PIC_AD_BASE_URL + lPicture);
                }
            }
            lAd.setUrlPicsBig(lPicturesList);
        }

        // parsing Agency
        final Agency lAgency = new Agency();
        // getInt and getString throw when a key is missing, which aborts the whole parse. Only
        // lat, lon, dpe and depurl are optional.
        lAgency.setId(lPoiObject.getInt(TAG_POI_ID));
        lAgency.setName(lPoiObject.getString(TAG_TEXT));
        lAgency.setAddress(lPoiObject.getString(TAG_ADR1));
        lAgency.setCp(lPoiObject.getString(TAG_POSTAL));
        lAgency.setCity(lPoiObject.getString(TAG_CITY));
        lAgency.setTel(lPoiObject.getString(TAG_PHONE));
        lAgency.setFax(lPoiObject.getString(TAG_FAX));
        lAgency.setEmail(lPoiObject.getString(TAG_EMAIL));
        // org.json returns the text "null" for a JSON null. Latitude is set only when it is
        // present, non-empty and not null; otherwise the Agency keeps its default.
        if (lPoiObject.has(TAG_LAT)
                && !lPoiObject.getString(TAG_LAT).equals("")
                && !lPoiObject.getString(TAG_LAT).equals("null")) {
            lAgency.setLatitude(lPoiObject.getDouble(TAG_LAT));
        }
        // Longitude follows the same rule as latitude.
        if (lPoiObject.has(TAG_LON)
                && !lPoiObject.getString(TAG_LON).equals("")
                && !lPoiObject.getString(TAG_LON).equals("null")) {
            lAgency.setLongitude(lPoiObject.getDouble(TAG_LON));
        }

        lAgency.setThumb(lPoiObject.getString(TAG_TH));
        // Agency thumbs follow the same rule as ad pictures, but use the agency base URL.
        if (!lAgency.getThumb().startsWith("/")) {
            lAgency.setThumb(PIC_AGENCY_BASE_URL + lAgency.getThumb());
        }
        lAgency.setAdcount(lPoiObject.getInt(TAG_COUNT));

        final AdAgency lAdAgency = new AdAgency(lAd, lAgency);
        lResult.add(lAdAgency);
        // These are set after the AdAgency was added, but it holds the same Ad object, so the
        // values still reach the caller.
        if (lAdObject.has("dpe")) {
            lAd.setDpe(lAdObject.getString("dpe"));
        }

        if (lAdObject.has("depurl")) {
            lAd.setDpeUrl(lAdObject.getString("depurl"));
        }
        return lResult;
    }

    /**
     * Parses the XML result. The XML format is not supported.
     * @param pContent the result
     * @return always null
     */
    private ArrayList<AdAgency> parseXMLResult(final String pContent) {
        return null;
    }

    /**
     * Calls the service that search an ad with its identifier.
     * @param pContext the context
     * @param pAdId the ad identifier
     * @return the search result
     * @throws Exception
     */
    public ArrayList<AdAgency> searchFromAdId(final Context pContext,
                                              final String pAdId) throws Exception {

        final List<NameValuePair> lParams = new ArrayList<NameValuePair>();
        lParams.add(new BasicNameValuePair(PARAM_ID, pAdId));
        // The service is asked for the same format that parseResult dispatches on.
        lParams.add(new BasicNameValuePair(PARAM_OUTPUT, OUTPUT_FORMAT.getValue()));

        return executePostRequest(pContext, lParams);
    }
}
