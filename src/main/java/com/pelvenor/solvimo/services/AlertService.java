/*
 * Turns an Alert and its attached search into form parameters and posts them with the inherited
 * executePostRequest. sendAlertRequest reads the contact fields, maps the search mode and property
 * type to numeric form codes, and adds the room count and the non-zero surface and budget bounds.
 * It then adds the postcode and city. getServiceUrl reads the form address from a string resource,
 * and parseResult returns null, so the service yields no parsed reply.
 */
package com.pelvenor.solvimo.services;

import android.content.Context;

import com.pelvenor.solvimo.R;
import com.pelvenor.solvimo.model.Alert;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Alert service sending a new alert to the alert form.
 */
public class AlertService extends AbstractRESTService<Void> {

	private static final String PARAM_FROM = "from";
	private static final String VALUE_FROM = "Android";

	private static final String PARAM_NOM = "nom";
	private static final String PARAM_EMAIL = "email";
	private static final String PARAM_TELEPHONE = "telephone";

	private static final String PARAM_TRANSACTION = "transaction";

	private static final String PARAM_TYPE = "type";

	/**
	 * Search criteria keys; apart from pieces, each is sent only when its value is non-zero.
	 */
	private static final String PARAM_PIECES = "pieces";
	private static final String PARAM_HABMIN = "habmin";
	private static final String PARAM_HABMAX = "habmax";
	private static final String PARAM_PMIN = "pmin";
	private static final String PARAM_PMAX = "pmax";

	private static final String PARAM_CP = "cp";
	private static final String PARAM_VILLE = "ville";

	/**
	 * Ignores the reply content and returns null; sendAlertRequest does not use the result of the
	 * post.
	 */
	@Override
	protected ArrayList<Void> parseResult(String pContent) {
		return null;
	}

	@Override
	protected String getServiceUrl(Context pContext) {
		return pContext.getString(R.string.alert_form_url);
	}

	/**
	 * Sends an alert object to the alert form URL.
	 * 
	 * @param pContext
	 *            Current context.
	 * @param pAlert
	 *            Alert object to send.
	 * @throws Exception
	 */
	public void sendAlertRequest(Context pContext, Alert pAlert) throws Exception {
		List<NameValuePair> lParams = new ArrayList<NameValuePair>();

		// Nom du programme appelant (ici "Android")
		lParams.add(new BasicNameValuePair(PARAM_FROM, VALUE_FROM));

		// Contact fields are copied from the alert as given, with no checks for empty values.
		lParams.add(new BasicNameValuePair(PARAM_NOM, pAlert.getName()));
		lParams.add(new BasicNameValuePair(PARAM_EMAIL, pAlert.getMail()));
		lParams.add(new BasicNameValuePair(PARAM_TELEPHONE, pAlert.getPhone()));

		// Transaction, vente ou location possible
		switch (pAlert.getSearch().getMode()) {
		// A null mode makes this switch throw NullPointerException before anything is posted.
		case BUY:
			lParams.add(new BasicNameValuePair(PARAM_TRANSACTION, "1"));
			break;
		case RENT:
			lParams.add(new BasicNameValuePair(PARAM_TRANSACTION, "2"));
			break;
		}

		// The mode is read again to choose the code table: buy types use the single-digit codes
		// and rent types use codes from 11 upward. A mode other than BUY or RENT matches neither
		// case, so neither a transaction nor a type is sent.
		switch (pAlert.getSearch().getMode()) {
		case BUY:
			switch (pAlert.getSearch().getType()) {
			// 1 = Appt, 2 = Maison, 3 = Terrain, 5 = Local, 7 = Parking
			case TYPE_FLAT_ONLY:
				lParams.add(new BasicNameValuePair(PARAM_TYPE, "1"));
				break;
			case TYPE_HOUSE_ONLY:
				lParams.add(new BasicNameValuePair(PARAM_TYPE, "2"));
				break;
			case TYPE_FLAT_HOUSE:
				// Combined selections are sent as a comma-separated code list, so flat and house
				// together gives "1,2".
				lParams.add(new BasicNameValuePair(PARAM_TYPE, "1,2"));
				break;
			case TYPE_OPENFIELD:
				lParams.add(new BasicNameValuePair(PARAM_TYPE, "3"));
				break;
			case TYPE_OFFICE:
				lParams.add(new BasicNameValuePair(PARAM_TYPE, "5"));
				break;
			case TYPE_PARKING:
				lParams.add(new BasicNameValuePair(PARAM_TYPE, "7"));
				break;
			case TYPE_ALL:
				lParams.add(new BasicNameValuePair(PARAM_TYPE, "1,2,3,4,5,6,7"));
				break;
			// Any buy type not matched above sends the list "4,6".
			default:
				lParams.add(new BasicNameValuePair(PARAM_TYPE, "4,6"));
				break;
			}
			break;
		case RENT:
			// OPENFIELD has no rent case, so an open-field rental falls to the default and sends
			// "13,14".
			switch (pAlert.getSearch().getType()) {
			// 11 = Appt, 12 = Maison, 13 = Local, 14 = Parking
			case TYPE_FLAT_ONLY:
				lParams.add(new BasicNameValuePair(PARAM_TYPE, "11"));
				break;
			case TYPE_HOUSE_ONLY:
				lParams.add(new BasicNameValuePair(PARAM_TYPE, "12"));
				break;
			case TYPE_FLAT_HOUSE:
				lParams.add(new BasicNameValuePair(PARAM_TYPE, "11,12"));
				break;
			case TYPE_OFFICE:
				lParams.add(new BasicNameValuePair(PARAM_TYPE, "13"));
				break;
			case TYPE_PARKING:
				lParams.add(new BasicNameValuePair(PARAM_TYPE, "14"));
				break;
			case TYPE_ALL:
				lParams.add(new BasicNameValuePair(PARAM_TYPE, "11,12,13,14"));
				break;
			default:
				lParams.add(new BasicNameValuePair(PARAM_TYPE, "13,14"));
				break;
			}
			break;

		default:
			break;
		}

		// The room count is always sent, even when it is 0.
		lParams.add(new BasicNameValuePair(PARAM_PIECES, pAlert.getSearch()
				.getSearchNbPieces() + ""));

		// A zero bound counts as unset and is left out: surface min 0 and max 80 send only
		// habmax=80.
		if (pAlert.getSearch().getSurfaceMin() != 0) {
			lParams.add(new BasicNameValuePair(PARAM_HABMIN, pAlert
					.getSearch().getSurfaceMin() + ""));
		}

		if (pAlert.getSearch().getSurfaceMax() != 0) {
			lParams.add(new BasicNameValuePair(PARAM_HABMAX, pAlert
					.getSearch().getSurfaceMax() + ""));
		}

		// Budget bounds follow the same rule, each side sent on its own when non-zero.
		if (pAlert.getSearch().getBudgetMin() != 0) {
			lParams.add(new BasicNameValuePair(PARAM_PMIN, pAlert.getSearch()
					.getBudgetMin() + ""));
		}

		if (pAlert.getSearch().getBudgetMax() != 0) {
			lParams.add(new BasicNameValuePair(PARAM_PMAX, pAlert.getSearch()
					.getBudgetMax() + ""));
		}

		// Code postal
		lParams.add(new BasicNameValuePair(PARAM_CP, pAlert.getCp()));

		// Ville
		lParams.add(new BasicNameValuePair(PARAM_VILLE, pAlert.getCity()));

		// Any exception from the post reaches the caller through the throws clause.
		executePostRequest(pContext, lParams);
	}

}
