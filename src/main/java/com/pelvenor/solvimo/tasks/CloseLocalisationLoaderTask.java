/*
 * Turns the device location into a single Localisation named after its locality and postal code,
 * then adds it to the search screen. The base class supplies the location, and handleLocation
 * reverse-geocodes it with the platform Geocoder and fills the list field. handleResult passes
 * that list to the AdSearchActivity instance when one was built.
 */
package com.pelvenor.solvimo.tasks;

import android.app.Activity;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.util.Log;

import com.pelvenor.solvimo.AdSearchActivity;
import com.pelvenor.solvimo.R;
import com.pelvenor.solvimo.model.Localisation;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Loads closest locations search results from current user location.
 *
 */
public class CloseLocalisationLoaderTask extends AbstractLocationNetworkTask<Void> {
	
	private static final String TAG = CloseLocalisationLoaderTask.class.getCanonicalName();
	
	private List<Localisation> list;
		
	public CloseLocalisationLoaderTask(final Activity pContext) {
		super(pContext);
	}
	
	@Override
	protected int handleLocation(Location pLocation, Void... pParams) {
		// Cleared first, so a failed run leaves nothing for handleResult to add.
		list = null;
		int lReturnCode = ERROR_NO_LOCATION;
		if (pLocation == null) {
			lReturnCode = ERROR_NO_LOCATION;
		} else {
			this.publishProgress(R.string.data_in_progress);
		    try {
		    final Geocoder geocoder = new Geocoder(activity, Locale.getDefault());
			// Asks for at most one address for the coordinates.
			final List<Address> addresses = geocoder.getFromLocation(pLocation.getLatitude(), pLocation.getLongitude(), 1);
			// No address, or an address without a locality, counts as a remote access error rather
			// than a location error.
			if (addresses == null || addresses.isEmpty() || addresses.get(0).getLocality() == null) {
				lReturnCode = ERROR_REMOTE_ACCESS;
			} else {
					// Locality "Lyon" with postal code "69001" gives "Lyon (69001)"; without a
					// postal code the name is just "Lyon".
					final String searchLocation = addresses.get(0).getLocality() + (addresses.get(0).getPostalCode() == null
									? "" : " (" + addresses.get(0).getPostalCode() + ")");
					final Localisation lLoc = new Localisation();
					lLoc.setId(0);
					lLoc.setName(searchLocation);
					this.list = new ArrayList<Localisation>();
					this.list.add(lLoc);
					lReturnCode = ERROR_NONE;
			}
		    } catch (final IOException e) {
		    	// Geocoder I/O failures map to ERROR_REMOTE_ACCESS. Other exceptions leave this
		    	// method, and the base class then keeps its preset ERROR_REMOTE_ACCESS.
		    	Log.w("SearchAdForm", "unable to geocode current user location", e);
		    	lReturnCode = ERROR_REMOTE_ACCESS;
		    }
		}
		return lReturnCode;
	}



	@Override
	protected void handleResult() {
		if (list != null) {
			// Uses the static AdSearchActivity instance rather than the task's own activity field.
			AdSearchActivity.getInstance().addLocalisations(list);
		}
	}

}
