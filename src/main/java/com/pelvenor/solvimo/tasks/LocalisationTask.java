/*
 * Resolves the device location through the base class and passes it back, with the request code
 * given to execute, to the activity if it implements ILocationHandler.
 */
package com.pelvenor.solvimo.tasks;

import android.app.Activity;
import android.location.Location;

public class LocalisationTask extends AbstractLocationNetworkTask<Integer> {

	private Location location;
	private Integer requestCode;

	public LocalisationTask(final Activity pActivity) {
		super(pActivity);
	}

	@Override
	protected int handleLocation(final Location pLocation, final Integer... pParams) {
		int result = ERROR_NONE;

		// Stored even when null, unlike the request code, which is set only when a location
		// exists.
		location = pLocation;

		if (pLocation == null) {
			result = ERROR_NO_LOCATION;
		} else if (pParams != null && pParams.length > 0) {
			requestCode = pParams[0];
		} else {
			result = ERROR_INIT;
		}

		return result;
	}

	@Override
	protected void handleResult() {
		if (ILocationHandler.class.isInstance(activity)) {
			((ILocationHandler) activity).handleLocation(location, requestCode);
		}
	}

}
