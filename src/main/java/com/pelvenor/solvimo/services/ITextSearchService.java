package com.pelvenor.solvimo.services;

import android.content.Context;

import java.util.ArrayList;

/**
 * Interface to use for any text research service.
 */
public interface ITextSearchService<D> {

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
	ArrayList<D> searchFromText(Context pContext, String pText) throws Exception;

}
