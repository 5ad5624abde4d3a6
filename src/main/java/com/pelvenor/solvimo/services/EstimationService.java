/*
 * Posts a complete estimation request in one call. sendEstimationRequest builds the same property
 * parameters as the first-part service. It then appends the owner's civility, surname, first name,
 * email and phone before calling executePostRequest. The form address comes from a string
 * resource, and parseResult returns null, so the reply content is ignored.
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
 * Estimation service sending an estimation to the estimation form.
 * 
 */
public class EstimationService extends AbstractRESTService<Void> {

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

	private static final String PARAM_CIVILITE = "civilite";
	private static final String VALUE_CIVILITE_MR = "Mr";
	private static final String VALUE_CIVILITE_MME = "Mme";
	private static final String VALUE_CIVILITE_MELLE = "Melle";

	private static final String PARAM_NOM = "nom";
	private static final String PARAM_PRENOM = "prenom";
	private static final String PARAM_MAIL = "mail";
	private static final String PARAM_TELEPHONE = "telephone";

	@Override
	protected String getServiceUrl(Context pContext) {
		return pContext.getString(R.string.estimation_form_url);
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

		// BUY maps to vente and RENT to location; other values add nothing, and a null value
		// throws NullPointerException.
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

		// Each recognised property type becomes a French keyword; every other type, combined
		// selections included, becomes autre.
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

		// Room label example: 2 gives "2 pièces", while 1 or 0 keep the singular, giving "1 pièce"
		// or "0 pièce".
		lParams.add(new BasicNameValuePair(PARAM_PIECE, pEstimation
				.getNbPieces()
				+ " pi\u00e8ce" + (pEstimation.getNbPieces() > 1 ? "s" : "")));

		// Surface is always sent, zero included, as its concatenated string form.
		lParams.add(new BasicNameValuePair(PARAM_SURFACE, pEstimation
				.getSurface() + ""));
		// Postcode, city, number and address all describe the property rather than the contact,
		// and the getters' values go out unchanged.
		lParams.add(new BasicNameValuePair(PARAM_CP, pEstimation.getCpBien()));
		lParams.add(new BasicNameValuePair(PARAM_VILLE, pEstimation
				.getVilleBien()));
		lParams.add(new BasicNameValuePair(PARAM_NUMEROBIEN, pEstimation
				.getNumberBien()));
		lParams.add(new BasicNameValuePair(PARAM_ADRESSE, pEstimation
				.getAdressBien()));

		// Only the three listed qualities add civilite; any other quality omits the key, and the
		// name fields below are still sent.
		switch (pEstimation.getQuality()) {
		case QUALITY_MR:
			lParams.add(new BasicNameValuePair(PARAM_CIVILITE, VALUE_CIVILITE_MR));
			break;
		case QUALITY_MME:
			lParams.add(new BasicNameValuePair(PARAM_CIVILITE, VALUE_CIVILITE_MME));
			break;
		case QUALITY_MLLE:
			lParams.add(new BasicNameValuePair(PARAM_CIVILITE,
					VALUE_CIVILITE_MELLE));
			break;
		}
		// Contact fields are copied as given, without checks for empty values.
		lParams.add(new BasicNameValuePair(PARAM_NOM, pEstimation.getName()));
		lParams.add(new BasicNameValuePair(PARAM_PRENOM, pEstimation
				.getFirstName()));
		lParams.add(new BasicNameValuePair(PARAM_MAIL, pEstimation.getMail()));
		lParams.add(new BasicNameValuePair(PARAM_TELEPHONE, pEstimation
				.getPhone()));

		// Failures from the post are not caught here and reach the caller.
		executePostRequest(pContext, lParams);
	}

}
