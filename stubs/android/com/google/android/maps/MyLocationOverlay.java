/* Stand-in for the Maps v1 add-on (com.google.android.maps): the user's position layer; shows nothing. */
package com.google.android.maps;

import android.content.Context;

public class MyLocationOverlay extends Overlay {
	public MyLocationOverlay(Context context, MapView mapView) { }

	public boolean enableCompass() { return true; }

	public boolean enableMyLocation() { return true; }

	public void disableCompass() { }

	public void disableMyLocation() { }
}
