/*
 * Posts the first part of an estimation form, which describes only the property.
 * sendEstimationRequest maps the transaction type and property type to French keyword values and
 * formats the room count as a label. It then adds the surface, postcode, city, street number and
 * address before calling executePostRequest. The address comes from a string resource and
 * parseResult returns null, so nothing is read back. Unlike EstimationService, no civility or
 * contact fields are sent.
 */
package com.pelvenor.solvimo.services;

import android.content.Context;

import com.pelvenor.solvimo.R;
import com.pelvenor.solvimo.model.Estimation;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Estimation service sending the first part of an estimation form.
 * 
 */
public class EstimationPartie1Service extends AbstractRESTService<Void> {

	private static final String PARAM_FROM = "from";
	private static final String VALUE_FROM = "Android";

	private static final String PARAM_ESTIMATION = "estimation";
	private static final String VALUE_ESTIMATION_VENTE = "vente";
	private static final String VALUE_ESTIMATION_LOCATION = "location";

	private static final String PARAM_BIEN = "bien";
	private static final String VALUE_BIEN_APPARTEMENT = "appartement";
	private static final String VALUE_BIEN_MAISON = "maison";
	private static final String VALUE_BIEN_TERRAIN = "terrain";
	private static final String VALUE_BIEN_LOCAL = "local";
	private static final String VALUE_BIEN_PARKING = "parking";
	private static final String VALUE_BIEN_AUTRE = "autre";

	private static final String PARAM_PIECE = "piece";

	private static final String PARAM_SURFACE = "surface";
	private static final String PARAM_CP = "cp";
	private static final String PARAM_VILLE = "ville";
	private static final String PARAM_NUMEROBIEN = "numero";
	private static final String PARAM_ADRESSE = "adresse";
	private static final String PARAM_CPBIEN = "cpbien";
	private static final String PARAM_VILLEBIEN = "villebien";

	@Override
	protected String getServiceUrl(Context pContext) {
		return pContext.getString(R.string.estimation_form_url_p1);
	}

	@Override
	protected ArrayList<Void> parseResult(String pContent) {
		return null;
	}

	/**
	 * Sends an estimation object to the estimation form URL.
	 * 
	 * @param pContext
	 *            Current context.
	 * @param pEstimation
	 *            Estimation object to send.
	 * @throws Exception
	 */
	public void sendEstimationRequest(Context pContext, Estimation pEstimation)
			throws Exception {
		List<NameValuePair> lParams = new ArrayList<NameValuePair>();

		// Nom du programme appelant (ici "Android")
		lParams.add(new BasicNameValuePair(PARAM_FROM, VALUE_FROM));

		// Only BUY and RENT add the estimation key; any other transaction type leaves it out, and
		// a null one throws NullPointerException.
		switch (pEstimation.getTransactionType()) {
		case BUY:
			lParams.add(new BasicNameValuePair(PARAM_ESTIMATION,
					VALUE_ESTIMATION_VENTE));
			break;
		case RENT:
			lParams.add(new BasicNameValuePair(PARAM_ESTIMATION,
					VALUE_ESTIMATION_LOCATION));
			break;
		}

		// Each recognised property type becomes a French keyword; any type without its own case is
		// sent as autre.
		switch (pEstimation.getType()) {
		case TYPE_FLAT_ONLY:
			lParams.add(new BasicNameValuePair(PARAM_BIEN, VALUE_BIEN_APPARTEMENT));
			break;
		case TYPE_HOUSE_ONLY:
			lParams.add(new BasicNameValuePair(PARAM_BIEN, VALUE_BIEN_MAISON));
			break;
		case TYPE_OPENFIELD:
			lParams.add(new BasicNameValuePair(PARAM_BIEN, VALUE_BIEN_TERRAIN));
			break;
		case TYPE_PARKING:
			lParams.add(new BasicNameValuePair(PARAM_BIEN, VALUE_BIEN_PARKING));
			break;
		case TYPE_OFFICE:
			lParams.add(new BasicNameValuePair(PARAM_BIEN, VALUE_BIEN_LOCAL));
			break;
		default:
			lParams.add(new BasicNameValuePair(PARAM_BIEN, VALUE_BIEN_AUTRE));
			break;
		}

		// The room count goes out as a French label with a plural s only above one: 1 gives "1
		// pièce", 3 gives "3 pièces", and 0 gives "0 pièce".
		lParams.add(new BasicNameValuePair(PARAM_PIECE, pEstimation
				.getNbPieces()
				+ " pi\u00e8ce" + (pEstimation.getNbPieces() > 1 ? "s" : "")));

		// Surface is turned into a string by concatenation and is always sent, even when zero,
		// unlike the alert form's optional bounds.
		lParams.add(new BasicNameValuePair(PARAM_SURFACE, pEstimation
				.getSurface() + ""));
		// The property's own postcode and city are sent under the generic cp and ville keys.
		lParams.add(new BasicNameValuePair(PARAM_CP, pEstimation.getCpBien()));
		lParams.add(new BasicNameValuePair(PARAM_VILLE, pEstimation.getVilleBien()));
		lParams.add(new BasicNameValuePair(PARAM_NUMEROBIEN, pEstimation.getNumberBien()));
		lParams.add(new BasicNameValuePair(PARAM_ADRESSE, pEstimation.getAdressBien()));

		executePostRequest(pContext, lParams);
	}

}
