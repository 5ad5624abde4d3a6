package com.pelvenor.solvimo.favorites;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.util.Log;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * An utils class allowing to perform operations on a list of data, stored into a set
 * of primitive data id.
 * 
 *
 * @param <O> The data that are stored and retrieved.
 */
public abstract class AbstractIdSetFavoritesAccess<O> {
	
	/** The TAG for logs */
	private static final String TAG =
			AbstractIdSetFavoritesAccess.class.getCanonicalName();
	/** The stored representation of an empty list */
	private static final String VALUE_EMPTY = "[]";
	
	/** abstract methods */
	
	/**
	 * @return the name of the field where the data are stored as a list
	 */
	protected abstract String getFieldName();
	
	/**
	 * @return the name of the preferences where the data are stored as a list
	 */
	protected abstract String getPrefsName();
	
	/**
	 * @param pData
	 * @return The id of the submitted data object.
	 */
	protected abstract String getDataId(O pData);
	
	/**
	 * This method instance a list of objects based on the stored data.
	 * @param pContext
	 * @return a list of data instances, from the ids retrieved from
	 * the prefs
	 * @throws Exception
	 */
	public abstract List<O> loadDataFromFavorites(Context pContext) throws Exception;
	
	/** Public methods */
	
	/**
	 * add the data into the list of stored data
	 * @param pContext
	 * @param pData
	 * @return
	 */
	public boolean addData(Context pContext, O pData) {
		return addData(pContext, getPrefsName(), getFieldName(), getDataId(pData));
	}
	
	/**
	 * Erase all the data stored into the preferences
	 * @param pContext
	 * @return true if erasing was done
	 */
	public boolean clearPrefs(Context pContext) {
		return clearPrefs(pContext, getPrefsName());
	}
	
	/**
	 * @param pContext
	 * @param pData
	 * @return true if the data is stored as a favorite
	 */
	public boolean isDataStored(Context pContext, O pData) {
		return isStored(pContext, getPrefsName(), getFieldName(), getDataId(pData));
	}

	/**
	 * Remove the data from the list of stored data
	 * @param pContext
	 * @param pData
	 * @return
	 */
	public boolean removeData(Context pContext, O pData) {
		return removeData(pContext, getPrefsName(), getFieldName(), getDataId(pData));
	}
	
	/** private methods */

	/**
	 * Erase all the data stored into the preferences
	 * @param pContext
	 * @return true if erasing was done
	 */
	private boolean clearPrefs(Context pContext, String pPrefName) {
		// clear() wipes the whole preferences file named by pPrefName, not just this access's
		// field. Any other keys sharing that file are erased too.
		SharedPreferences prefs = pContext.getSharedPreferences(pPrefName, Activity.MODE_PRIVATE);
		Editor lEditor = prefs.edit();
		lEditor.clear();
		// commit() writes synchronously and returns false if the write failed.
		return lEditor.commit();
	}
	
	/**
	 * @param pList
	 * @return the list of data as a String
	 */
	private String listToString(Set<String> pList) {
		// The stored format is Set.toString(), e.g. ids {"12", "7"} give "[12, 7]" or "[7, 12]".
		// HashSet order is not stable, so stored order means nothing.
		return pList.toString();
	}
	
	/**
	 * @param pStringToParse a string representing the field as a list of Strings
	 * @return the set of data stored as a String into the prefs
	 */
	private Set<String> stringToList(String pStringToParse) {
		// This is the inverse of listToString: drop the brackets, then split on ", ". Ids must not
		// contain ", " or they come back split into several ids.
		String[] splits = pStringToParse.substring(1, pStringToParse.length() - 1).split(", ");
		Set<String> lResult = new HashSet<String>();
		for (String lData : splits) {
			// "[]" splits into a single empty token, which is filtered here so an empty stored
			// list parses to an empty set.
			if (lData != null && lData.length() > 0) {
				lResult.add(lData);
			}
		}
		return lResult;
	}
	
	/**
	 * add the data into the list of stored data
	 * @param pContext
	 * @param pPrefName
	 * @param pFieldName
	 * @param pData
	 * @return
	 */
	protected boolean addData(Context pContext, String pPrefName,
			String pFieldName, String pData) {
		Log.d(TAG,"add of " + pPrefName + ";" + pFieldName + ": " + pData);
		SharedPreferences prefs = pContext.getSharedPreferences(pPrefName, Activity.MODE_PRIVATE);
		// A missing field reads as "[]", i.e. no ids yet.
		String idList = prefs.getString(pFieldName, VALUE_EMPTY);
		Log.d(TAG,"current list of " + pPrefName + ";" + pFieldName + ": " + idList);
		Set<String> list = stringToList(idList);

		// The set ignores duplicates. Adding an id already present still rewrites the field and
		// returns the commit result.
		list.add(pData);
		
		Editor lEditor = prefs.edit();
		lEditor.putString(pFieldName, listToString(list));
		return lEditor.commit();
	}
	
	
	/**
	 * Retrieve the list of data ids stored into the prefs
	 * @param pContext
	 * @param pPrefName
	 * @param pFieldName
	 * @return
	 */
	protected Set<String> getIds(Context pContext, String pPrefName,
			String pFieldName) {
		SharedPreferences prefs = pContext.getSharedPreferences(pPrefName, Activity.MODE_PRIVATE);
		String idList = prefs.getString(pFieldName, VALUE_EMPTY);
		return stringToList(idList);
	}
	
	/**
	 * @param pContext
	 * @param pPrefName
	 * @param pFieldName
	 * @param pData
	 * @return true if the data is stored as a favorite
	 */
	protected boolean isStored(Context pContext, String pPrefName,
			String pFieldName, String pData) {
		Set<String> list = getIds(pContext, pPrefName, pFieldName);
		Log.d(TAG, "look for " + pData + " in " + list + ": " + list.contains(pData));
		return list.contains(pData);
	}
	
	
	/**
	 * Remove the data from the list of stored data
	 * @param pContext
	 * @param pPrefName
	 * @param pFieldName
	 * @param pData
	 * @return
	 */
	protected boolean removeData(Context pContext, String pPrefName,
			String pFieldName, String pData) {
		SharedPreferences prefs = pContext.getSharedPreferences(pPrefName, Activity.MODE_PRIVATE);
		String idList = prefs.getString(pFieldName, VALUE_EMPTY);
		Set<String> list = stringToList(idList);

		// Removing an id that is not stored is a no-op, but the field is still rewritten and
		// committed.
		list.remove(pData);
		
		Editor lEditor = prefs.edit();
		lEditor.putString(pFieldName, listToString(list));
		return lEditor.commit();
	}

}
