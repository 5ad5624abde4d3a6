package com.pelvenor.utils.model.poisearch;

import com.pelvenor.utils.model.AbstractData;

/**
 * A poi placed on a map at the given coordinates (in degrees).
 * 
 * @param <P>
 *            type of poi
 */
public class PoiOverlayModel<P extends AbstractData> {

	private final P poi;
	private final double latitude;
	private final double longitude;

	public PoiOverlayModel(P pPoi, double pLatitude, double pLongitude) {
		poi = pPoi;
		latitude = pLatitude;
		longitude = pLongitude;
	}

	public P getPoi() {
		return poi;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
