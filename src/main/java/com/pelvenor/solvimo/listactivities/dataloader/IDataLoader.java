package com.pelvenor.solvimo.listactivities.dataloader;

import android.app.Activity;

import java.util.List;

/**
 * Interface for all data loaders.
 * 
 *
 * @param <D> The type of data that this loader loads.
 */
public interface IDataLoader<D> {

	/**
	 * Loads data with the given activity. 
	 * @param pActivity The activity in which data are loaded.
	 * @return The data that are loaded.
	 * @throws Exception If an exception occurs.
	 */
	public List<D> getData(final Activity pActivity) throws Exception;
	
}
