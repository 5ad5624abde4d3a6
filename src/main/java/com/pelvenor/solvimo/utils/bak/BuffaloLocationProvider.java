/*
 * Answers a location request with the last known fix of the first enabled provider that
 * LocationManager lists, without registering for updates, so the fix may be stale or null. When no
 * provider is enabled, the callback is never called; instead a yes/no dialog appears, and its
 * positive button opens the system location settings.
 */
package com.pelvenor.solvimo.utils.bak;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

import com.pelvenor.solvimo.R;

import java.util.List;

public class BuffaloLocationProvider {
	private static final String TAG = BuffaloLocationProvider.class.getCanonicalName();

	public static abstract class LocationResult{
		public abstract void gotLocation(Location pLocation);
	}

	// Instance providing (singleton)
	private static BuffaloLocationProvider instance;

	public static final synchronized BuffaloLocationProvider getInstance(){
		if(instance==null){
			instance=new BuffaloLocationProvider();
		}
		return(instance);
	}

	BuffaloLocationProvider(){

	}

	public void getLocation(final Context pContext,final LocationResult pLocationResult){
		final LocationManager lm=(LocationManager)pContext.getSystemService(Context.LOCATION_SERVICE);
		// Only enabled providers are listed, and their order alone decides which one is used; no
		// accuracy or cost criteria are applied.
		final List<String> lList=lm.getProviders(true);
		if(lList!=null&&!lList.isEmpty()){
			final String lProvider=lList.get(0);
			pLocationResult.gotLocation(lm.getLastKnownLocation(lProvider));
		}else{
			askActivateLocation(pContext);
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
				// "Oui" launches the settings screen from the given context; "Non" or a cancel
				// just closes the dialog.
				pContext.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
			}
		});
		AlertDialog lAlert=lBuilder.create();
		lAlert.show();
	}
}
