package com.pelvenor.utils.memory;

import android.content.Context;

import com.google.gson.Gson;
import com.pelvenor.utils.model.AbstractData;

/**
 * Keeps one data object in the SharedPreferences named by {@link #getPrefsName()}, as JSON. Instances
 * are given by {@link MemoryProvider}, which loads them once.
 * 
 * @param <D>
 *            the type of the stored data
 */
public abstract class AbstractMemory<D extends AbstractData> {

	/** Key of the data in the preferences. */
	private static final String KEY_DATA = "data";

	/** The data, as loaded or last set. */
	private D data;

	/**
	 * Read the stored data. When nothing is stored, the data is a new object with default values.
	 * 
	 * @param pContext
	 *            the context
	 */
	void load(Context pContext) {
		String lJson = pContext.getSharedPreferences(getPrefsName(), Context.MODE_PRIVATE).getString(KEY_DATA, "{}");
		data = new Gson().fromJson(lJson, getDataClass());
	}

	/**
	 * @return the data, never <code>null</code>; changes made to it are stored by {@link #commit(Context)}
	 */
	public D getData() {
		return data;
	}

	/** Replace the data and store it. */
	public void setData(Context pContext, D pData) {
		data = pData;
		commit(pContext);
	}

	/** Store the current data. */
	public void commit(Context pContext) {
		pContext.getSharedPreferences(getPrefsName(), Context.MODE_PRIVATE).edit()
				.putString(KEY_DATA, new Gson().toJson(data)).commit();
	}

	/**
	 * @return the name of the SharedPreferences holding the data
	 */
	protected abstract String getPrefsName();

	/**
	 * @return the class of the data
	 */
	protected abstract Class<D> getDataClass();
}
