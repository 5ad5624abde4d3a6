/*
 * Posts the become-a-franchisee form. sendRequest packs the caller's name, email, phone, address,
 * postcode and city into form parameters, together with a fixed from=Android marker, and hands
 * them to the inherited executePostRequest. The target address is a constant here rather than a
 * string resource, and parseResult returns null, so the reply is not parsed.
 */
package com.pelvenor.solvimo.services;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Service utilisé pour envoyer le formulaire « devenir franchisé ».
 *
 */
public class DevenirFranchiseService extends AbstractRESTService<Void> {
	
	private static final String URL = "http://www.realty.example/cgibin/creer-agence-trt.php";
	private static final String PARAM_FROM = "from";
	
	private static final String PARAM_NOM = "nom";
	/**
	 * This form takes the address under the key mail, whereas the alert form uses email.
	 */
	private static final String PARAM_MAIL = "mail";
	private static final String PARAM_ADRESSE = "adresse";
	private static final String PARAM_CP = "cp";
	private static final String PARAM_VILLE = "ville";
	private static final String PARAM_TELEPHONE = "telephone";

	@Override
	protected String getServiceUrl(Context pContext) {
		return URL;
	}

	@Override
	protected ArrayList<Void> parseResult(String pContent) throws Exception {
		return null;
	}
	
	
	/**
	 * @param pContext -
	 * @param pName - Nom
	 * @param pEmail - Email
	 * @param pPhone - Numero de téléphone
	 * @param pAdress - Adresse 
	 * @param pCp - code postal
	 * @param pCity - Ville
	 * @throws Exception -
	 */
	public void sendRequest(Context pContext,String pName,String pEmail,String pPhone,String pAdress,String pCp,String pCity) throws Exception {
		
		// Every argument is passed through as given, with no checks for null or empty values.
		List<NameValuePair> lparams = new ArrayList<NameValuePair>();
		
		lparams.add(new BasicNameValuePair(PARAM_FROM, "Android"));

		lparams.add(new BasicNameValuePair(PARAM_NOM, pName));
		lparams.add(new BasicNameValuePair(PARAM_MAIL, pEmail));
		lparams.add(new BasicNameValuePair(PARAM_TELEPHONE, pPhone));
		lparams.add(new BasicNameValuePair(PARAM_ADRESSE, pAdress));
		lparams.add(new BasicNameValuePair(PARAM_CP, pCp));
		lparams.add(new BasicNameValuePair(PARAM_VILLE, pCity));

		executePostRequest(pContext, lparams);
	}
	
	
	
}
