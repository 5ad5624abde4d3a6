/*
 * Keeps one listener registered with whichever enabled provider best fits a free, low-power,
 * fine-accuracy request, and answers callers from the fix that listener last stored. Each
 * getLocation call chooses the provider again. If that provider is the one already listened to and
 * a fix is cached, the caller gets the cache. Otherwise setNewProvider moves the listener to the
 * new provider and the caller gets whatever is cached, which may be null. When no provider fits,
 * the caller still gets the cached value, and a dialog offers the system location settings.
 */
package com.pelvenor.solvimo.utils.bak;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import com.pelvenor.solvimo.R;

/**
 * Singleton that picks the best enabled free provider, keeps listening to it until removeUpdates,
 * and answers with the latest fix it has cached.
 */
public class BestEnabledFreeLocationProvider {
	private static final String TAG = BestEnabledFreeLocationProvider.class.getCanonicalName();

	/**
	 * Called synchronously from inside getLocation, and its argument can be null when no fix has
	 * ever been stored.
	 */
	public static abstract class LocationResult{
		public abstract void gotLocation(Location pLocation);
	}

	// Instance providing (singleton)
	private static BestEnabledFreeLocationProvider instance;

	public static final synchronized BestEnabledFreeLocationProvider getInstance(){
		if(instance==null){
			instance=new BestEnabledFreeLocationProvider();
		}
		return(instance);
	}

	private LocationManager lm;
	private String currentProvider;
	private Location currentLocation;
	/**
	 * Of the four callbacks, only onLocationChanged does anything: each new fix overwrites
	 * currentLocation, whichever provider is current.
	 */
	private final LocationListener listener=new LocationListener() {

		@Override
		public void onStatusChanged(final String provider, final int status,
				final Bundle extras) {

		}

		@Override
		public void onProviderEnabled(final String provider) {

		}

		@Override
		public void onProviderDisabled(final String provider) {

		}

		@Override
		public void onLocationChanged(final Location location) {
			currentLocation=location;
		}
	};

	BestEnabledFreeLocationProvider(){

	}

	public void getLocation(final Context pContext,final LocationResult pLocationResult){
		// The LocationManager comes from the first caller's context and is then kept for the
		// singleton's lifetime.
		if(lm==null){
			lm=(LocationManager)pContext.getSystemService(Context.LOCATION_SERVICE);
		}
		final Criteria lCriteria=new Criteria();
		lCriteria.setCostAllowed(false);
		lCriteria.setPowerRequirement(Criteria.POWER_LOW);
		lCriteria.setAccuracy(Criteria.ACCURACY_FINE);
		// Passing true limits the choice to enabled providers, so a null result means no enabled
		// provider matches the criteria.
		String lProvider=lm.getBestProvider(lCriteria,true);
		// Answering from the cache needs both the same provider and a stored fix; otherwise the
		// listener is set up again.
		if(currentProvider!=null&&currentProvider.equals(lProvider)&&currentLocation!=null){
			pLocationResult.gotLocation(currentLocation);
		}else{
			if(lProvider!=null){
				setNewProvider(lProvider,pLocationResult);
				// The answer comes straight after registering, so it is the seeded or earlier
				// cached fix, not a fresh one from the new provider.
				pLocationResult.gotLocation(currentLocation);
			}else{
				pLocationResult.gotLocation(currentLocation);
				askActivateLocation(pContext);
			}
		}
	}

	private void askActivateLocation(final Context pContext){
		final AlertDialog.Builder lBuilder=new AlertDialog.Builder(pContext);
		lBuilder.setTitle("Géolocalisation")
		.setMessage(R.string.ask_activate_location)
		.setCancelable(true)
		.setNegativeButton("Non",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog,final int id) {
				dialog.cancel();
			}
		})
		.setPositiveButton("Oui", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, final int which) {
				pContext.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
			}
		});
		AlertDialog lAlert=lBuilder.create();
		lAlert.show();
	}

	private void setNewProvider(final String pProvider,final LocationResult pLocationResult){
		Log.d(TAG,"Provider used: "+pProvider);
		// Seeds the cache only when it is empty, so a fix from an earlier provider is kept rather
		// than replaced by this provider's last known one.
		if(currentLocation==null){
			currentLocation=lm.getLastKnownLocation(pProvider);
		}
		// Unregisters first so the shared listener is never attached twice; after removeUpdates
		// has set currentProvider to null, this step is skipped.
		if(currentProvider!=null){
			lm.removeUpdates(listener);
		}
		// A minimum time of 0 ms and a minimum distance of 0 m ask for every update the provider
		// produces.
		lm.requestLocationUpdates(pProvider, 0, 0, listener);
		currentProvider=pProvider;
	}

	/**
	 * Stops listening, e.g. when the calling screen pauses; the next getLocation listens again.
	 */
	public void removeUpdates(){
		// Guards on currentProvider, so repeated calls, or a call before any getLocation, do
		// nothing.
		if(currentProvider!=null){
			lm.removeUpdates(listener);
			currentProvider=null;
		}
	}
}
