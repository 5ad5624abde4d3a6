/* Stand-in for the Maps v1 add-on (com.google.android.maps): a layer of a MapView; draws nothing. */
package com.google.android.maps;

public abstract class Overlay {
	/** A tap on the map at this point; true when the overlay handled it. */
	public boolean onTap(GeoPoint point, MapView mapView) {
		return false;
	}
}
