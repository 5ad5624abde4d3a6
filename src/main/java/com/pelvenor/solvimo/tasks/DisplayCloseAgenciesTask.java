/*
 * Takes the device location resolved by the base class and asks the agency service for agencies
 * near its latitude and longitude. It then opens AgencySearchMapActivity with all of them.
 * handleLocation fills the two fields that handleResult puts into the intent.
 */
package com.pelvenor.solvimo.tasks;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.util.Log;

import com.pelvenor.solvimo.R;
import com.pelvenor.solvimo.model.Agency;
import com.pelvenor.solvimo.search.agency.AgencySearchMapActivity;
import com.pelvenor.solvimo.services.ServiceProvider;

import java.util.ArrayList;

public class DisplayCloseAgenciesTask extends AbstractLocationNetworkTask<Void> {

	private static final String TAG = DisplayCloseAgenciesTask.class.getCanonicalName();

	private ArrayList<Agency> agenciesToDisplay;
	private Location location;

	public DisplayCloseAgenciesTask(final Activity pActivity) {
		super(pActivity);
	}

	@Override
	protected int handleLocation(final Location pLocation, final Void... pParams) {
		int result = ERROR_NONE;
		// Reset on every run so that a missing location or failed search leaves null rather than a
		// previous result; the location itself is stored even when null.
		agenciesToDisplay = null;
		location = pLocation;

		if (pLocation == null) {
			result = ERROR_NO_LOCATION;
		} else {
			try {
				publishProgress(R.string.data_in_progress);
				agenciesToDisplay = ServiceProvider.getInstance().getAgencyService()
				            .searchFromCoordinates(activity, pLocation.getLatitude(), pLocation.getLongitude());
			} catch (final Exception e) {
				Log.e(TAG, e.getMessage());
				result = ERROR_REMOTE_ACCESS;
			}
		}

		return result;
	}

	@Override
	protected void handleResult() {
		final Intent lIntent = new Intent(activity, AgencySearchMapActivity.class);
		AgencySearchMapActivity.buildDisplayAllLoad(lIntent, location, agenciesToDisplay);
		activity.startActivity(lIntent);
	}
}
