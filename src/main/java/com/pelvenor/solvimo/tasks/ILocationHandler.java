package com.pelvenor.solvimo.tasks;

import android.location.Location;

/**
 * Implemented by activities that receive LocalisationTask results. pLocation may be null.
 */
public interface ILocationHandler {
	/**
	 * This method is the called when the location is computed.
	 * 
	 * @param pLocation
	 *            Location computed.
	 */
	public void handleLocation(Location pLocation, Integer pRequestCode);
}
