package com.pelvenor.solvimo.search;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.pelvenor.solvimo.AbstractMapActivity;
import com.pelvenor.solvimo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Base for map search screens. It adds a search menu item and a my-location overlay with compass
 * to the map given by getMapId.
 */
public abstract class AbstractSearchMapActivity<D extends Parcelable> extends AbstractMapActivity {
	
	/**
	 * IDs
	 */
	protected static final int MENU_SEARCH_GROUP_ID = 0;
	/**
	 * Both ids are 0. Item id 0 is what onOptionsItemSelected routes to the search request.
	 */
	protected static final int MENU_SEARCH_MENUITEM_ID = 0;

	/*
	 * Instance attributes
	 */
	
	/** The mapView displays the various ads, agency,... according to the context in the activity extending it */
	protected MapView mapView;
	protected MapController mapController;
	protected MyLocationOverlay myLocationOverlay;
	
	/*
	 * Public interface for children
	 */
	
	/**
	 * Returns the resource id of the map defined in the corresponding layout
	 * 
	 * @return map item resource id
	 */
	protected abstract int getMapId();
	
	/**
	 * Get menu item title for the search menu item 
	 *
	 * @return the search menu item title
	 */
	protected abstract String getSearchMenuItemText();
	
	/**
	 * Returns true if a route is currently displayed, returns false otherwise : children should override this method
	 *
	 * @return true if a route is currently displayed and false otherwise
	 */
	protected boolean isRouteDisplayed() { return false; }
	
	/**
	 * Customize the search menu item : i.e. use actionView if the SDK level is appropriate
	 *
	 * @param pMenu the menu item to customize
	 */
	protected void customizeSearchMenuItem(final MenuItem pMenu) {  }
	
	/*
	 * Activity : Life cycle 
	 */
	
	@Override
    public boolean onCreateOptionsMenu(final Menu pMenu) {
		super.onCreateOptionsMenu(pMenu);
		final MenuItem lSearchMenuItem = pMenu.add(MENU_SEARCH_GROUP_ID,
				MENU_SEARCH_MENUITEM_ID, Menu.NONE,
				getSearchMenuItemText());
		customizeSearchMenuItem(lSearchMenuItem);
		return true;
    }
	
	@Override
    public boolean onOptionsItemSelected(final MenuItem item) {
		boolean consumed = true;
		switch (item.getItemId()) {	
			// Any menu item with id 0 starts a search, including one a subclass adds with that id.
			case MENU_SEARCH_MENUITEM_ID:
				consumed = onSearchRequested();
				break;
			default: consumed = super.onOptionsItemSelected(item);
		}
		return consumed;
	}
	
	@Override
	protected void onCreate(Bundle icicle) {
		// Android requires window features to be requested before setContentView, so this stays
		// first.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		super.onCreate(icicle);
		// The layout is fixed for every subclass, so getMapId must name a MapView inside
		// agency_map.
		setContentView(R.layout.agency_map);
		mapView = (MapView) this.findViewById(getMapId());
		mapView.setBuiltInZoomControls(true);
		mapController = mapView.getController();
		
		myLocationOverlay = new MyLocationOverlay(this, mapView);
		mapView.getOverlays().add(myLocationOverlay);
		myLocationOverlay.enableCompass();
		myLocationOverlay.enableMyLocation();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		myLocationOverlay.enableCompass();
		myLocationOverlay.enableMyLocation();
	}
	
	@Override
	protected void onPause() {
		// The position and compass listeners run only while the map is on screen.
		myLocationOverlay.disableCompass();
		myLocationOverlay.disableMyLocation();
		super.onPause();
	}
	
	/**
	 * Centers the map between the points with the given padding in width and height 
	 * In greater details, this method finds the minimum and maximum latitudes and longitudes to create a GeoRectangle
	 * and zooms to make is all visible. And then it center the map on the GeoRectangle center point.
	 * @param items the list of point of interest or GeoPoints
	 * @param pWidthPadding the width padding to apply to the GeoRectangle  
	 * @param pHeigthPadding the heigth padding to apply to the GeoRectangle
	 * @param pUserLocation the user location
	 * @param pMaxRay the max ray of the circle on the map
	 * @param pCenterOnUser true if the displayed map will be centered on the user, false otherwise
	 */
	protected void setMapBoundsToPois(final List<GeoPoint> items, double pWidthPadding, double pHeigthPadding, final GeoPoint pUserLocation, final Double pMaxRay, boolean pCenterOnUser) {
		// Bounds start at the opposite extremes so the first kept point sets them.
		final MapController mapController = mapView.getController();
		int minLat = Integer.MAX_VALUE;
		int maxLat = Integer.MIN_VALUE;
		int minLong = Integer.MAX_VALUE;
		int maxLong = Integer.MIN_VALUE;
		
		final List<GeoPoint> lPoints = new ArrayList<GeoPoint>();
		
		// Add user location
		lPoints.add(pUserLocation);
		
		// Add places of interests
		lPoints.addAll(items);
		
		for(final GeoPoint item : lPoints) {
			final int lat = item.getLatitudeE6();
			final int lon = item.getLongitudeE6();
			// Distance is measured in microdegrees, treating latitude and longitude as a flat
			// plane. Points at or beyond pMaxRay are skipped. The user location has distance 0, so
			// it is kept unless pMaxRay is 0 or less.
			if(pMaxRay != null && ! (pMaxRay > Math.sqrt(Math.pow(pUserLocation.getLatitudeE6() - lat, 2) + Math.pow(pUserLocation.getLongitudeE6() - lon, 2)))) {
				continue;
			}
			maxLat = Math.max(lat, maxLat);
			minLat = Math.min(lat, minLat);
			maxLong = Math.max(lon, maxLong);
			minLong = Math.min(lon, minLong);
		}
		
		// The width padding applies to latitude and the height padding to longitude, on both sides
		// alike. Example: lat 0..1000 with padding 0.1 gives -100..1100.
		final int lLatPadding = (int) ((maxLat - minLat) * pWidthPadding);
		final int lLongPadding = (int) ((maxLong - minLong) * pHeigthPadding);
		maxLat += lLatPadding;
		minLat -= lLatPadding;
		maxLong += lLongPadding;
		minLong -= lLongPadding;
		
		// Spans are in microdegrees: latitude first, then longitude.
		mapController.zoomToSpan(Math.abs(maxLat - minLat), Math.abs(maxLong - minLong));
		// The center is the midpoint of the padded box. Integer division truncates toward zero.
		mapController.animateTo(new GeoPoint( (maxLat + minLat)/2, (maxLong + minLong)/2 ));
	}
	
}
