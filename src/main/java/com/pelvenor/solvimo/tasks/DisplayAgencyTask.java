/*
 * Keeps the device location resolved by the base class together with the first agency given, then
 * opens AgencySearchMapActivity with an intent built to display that one agency from that
 * location.
 */
package com.pelvenor.solvimo.tasks;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;

import com.pelvenor.solvimo.model.Agency;
import com.pelvenor.solvimo.search.agency.AgencySearchMapActivity;

public class DisplayAgencyTask extends AbstractLocationNetworkTask<Agency> {

	private Agency agency;
	private Location location;

	public DisplayAgencyTask(final Activity pActivity) {
		super(pActivity);
	}

	@Override
	protected int handleLocation(final Location pLocation, final Agency... pParams) {
		int result = ERROR_NONE;

		// A missing location is checked before the parameters, so no agency is stored when the
		// location is null.
		if (pLocation == null) {
			result = ERROR_NO_LOCATION;
		} else if (pParams != null && pParams.length > 0) {
			agency = pParams[0];
			location = pLocation;
		} else {
			result = ERROR_INIT;
		}

		return result;
	}

	@Override
	protected void handleResult() {
		// Both fields are set only on the ERROR_NONE path of handleLocation.
		final Intent intent = new Intent(activity, AgencySearchMapActivity.class);
		AgencySearchMapActivity.buildDisplaySingleLoad(intent, location, agency);
		activity.startActivity(intent);
	}

}
