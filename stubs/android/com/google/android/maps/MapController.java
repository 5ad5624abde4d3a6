/* Stand-in for the Maps v1 add-on (com.google.android.maps): moves no map, as none is drawn. */
package com.google.android.maps;

public class MapController {
	public void animateTo(GeoPoint point) { }

	public void zoomToSpan(int latSpanE6, int lonSpanE6) { }
}
