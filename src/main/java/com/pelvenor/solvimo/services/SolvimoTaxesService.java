package com.pelvenor.solvimo.services;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Posts the same set of contact fields as SolvimoManagementService, but to a different fixed PHP
 * endpoint. It uses the inherited POST helper and ignores the response, hence Void.
 */
public class SolvimoTaxesService extends AbstractRESTService<Void> {
	
	private static final String URL = "http://www.agency-site.example/cgibin/defisctrt.php";

	@Override
	protected String getServiceUrl(final Context pContext) {
		return URL;
	}

	/**
	 * Returns null because this service reads nothing back from the response.
	 */
	@Override
	protected ArrayList<Void> parseResult(String pContent) throws Exception {
		return null;
	}
	
	/**
	 * Sends "from"="Android" plus nom, mail, telephone and cp built from the arguments. Exceptions
	 * from executePostRequest reach the caller unchanged.
	 */
	public void sendRequest(final Context pContext, final String pName, 
			final String pEmail, final String pPhone,
			final String pCp) throws Exception {
		final List<NameValuePair> lparams = new ArrayList<NameValuePair>();
		lparams.add(new BasicNameValuePair("from", "Android"));
		lparams.add(new BasicNameValuePair("nom", pName));
		lparams.add(new BasicNameValuePair("mail", pEmail));
		lparams.add(new BasicNameValuePair("telephone", pPhone));
		lparams.add(new BasicNameValuePair("cp", pCp));
		executePostRequest(pContext, lparams);
   }

}
