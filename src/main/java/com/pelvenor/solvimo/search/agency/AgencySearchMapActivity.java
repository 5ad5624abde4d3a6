package com.pelvenor.solvimo.search.agency;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.pelvenor.solvimo.R;
import com.pelvenor.solvimo.listactivities.AgencySpecificListActivity;
import com.pelvenor.solvimo.model.Agency;
import com.pelvenor.solvimo.search.AbstractSearchMapActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * This activity is the Map view of Agencies. It displays an Overlay with all specified Agencies
 * We can display all the agencies present on the map or a single one. The map is centered on the
 * current location.
 *
 */
public class AgencySearchMapActivity extends AbstractSearchMapActivity<Agency> {
    /**
     * Parameter to display all the agencies
     */
    public final static String VALUE_DISPLAY_ALL = "VALUE_DISPLAY_ALL";
    /**
     * Parameter to display a single agency
     */
    public final static String VALUE_DISPLAY_SINGLE = "VALUE_DISPLAY_SINGLE";
    /**
     * Intent parameter : pass this field if the direct Intent contains the mode of display to use :
     * display all or a single one
     */
    public final static String FIELD_DISPLAY_MODE = "FIELD_DISPLAY_MODE";
    /**
     * Intent parameter : to use with a list of agencies which will be displayed on the map
     */
    private static final String FIELD_AGENCIES = "FIELD_AGENCIES";
    /**
     * Intent parameter : the current Location used to center the map.
     */
    private static final String FIELD_LOCATION = "FIELD_LOCATION";
    /**
     * Menu : id of the Agency list
     */
    protected static final int MENU_AGENCYLIST_MENUITEM_ID = Menu.FIRST;
    /**
     * Used to display only the agencies that are close to the current position, i.e. a distance
     * which is smaller than the CLOSE_AGENCY_DISTANCE
     */
    private static double CLOSE_AGENCY_DISTANCE = 1E6;
    /**
     * Debug
     */
    private static final String TAG = AgencySearchMapActivity.class.getCanonicalName();
    /**
     * List of all the agencies we want to display on the map
     */
    private ArrayList<Agency> agenciesToDisplay = new ArrayList<Agency>();

    /**
     * Creates the intent when we want to display all the agencies and the current location
     * @param pIntent the basic intent
     * @param pCurrentLocation current location
     * @param pAgenciesToDisplay all the agencies
     */
    public static void buildDisplayAllLoad(final Intent pIntent,
                                           final Location pCurrentLocation, final ArrayList<Agency> pAgenciesToDisplay) {
        // Callers must pass a non-null agency list, because prepareMap iterates it without a null
        // check.
        pIntent.putExtra(FIELD_DISPLAY_MODE, VALUE_DISPLAY_ALL);
        pIntent.putExtra(FIELD_LOCATION, pCurrentLocation);
        pIntent.putExtra(FIELD_AGENCIES, pAgenciesToDisplay);
    }

    /**
     * Creates the intent when we want to display a single agency and the current location
     * @param pIntent the basic intent
     * @param pCurrentLocation current location
     * @param pAgency the agency to display
     */
    public static void buildDisplaySingleLoad(final Intent pIntent,
                                              final Location pCurrentLocation, final Agency pAgency) {
        pIntent.putExtra(FIELD_DISPLAY_MODE, VALUE_DISPLAY_SINGLE);
        pIntent.putExtra(FIELD_LOCATION, pCurrentLocation);
        // The single agency is wrapped in a list so onCreate reads both modes through the same
        // extra.
        pIntent.putExtra(FIELD_AGENCIES, new ArrayList<Agency>(
                Collections.singletonList(pAgency)));
    }

    /** {@inheritDoc} */
    @Override
    public boolean onCreateOptionsMenu(Menu pMenu) {
        super.onCreateOptionsMenu(pMenu);
        // Group and order are both 0. The item id is matched in onOptionsItemSelected.
        pMenu.add(Menu.NONE, MENU_AGENCYLIST_MENUITEM_ID, Menu.NONE,
                R.string.agency_list).setIcon(R.drawable.ico_list);
        return true;
    }

    /**
     * Defines the menu behavior on the "Agency List" items
     * This will display the Agencies List
     * @{inheritDoc}
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean lReturn = true;
        switch (item.getItemId()) {
            case MENU_AGENCYLIST_MENUITEM_ID:
                // This opens the same agencies that were passed in the intent, which is one agency
                // in single mode.
                startActivity(AgencySpecificListActivity.buildIntent(this, agenciesToDisplay));
                break;
            default:
                lReturn = super.onOptionsItemSelected(item);
        }
        return lReturn;
    }

    /**
     * The "Search" icon
     * @{inheritDoc}
     */
    protected void customizeSearchMenuItem(MenuItem pMenu) {
        super.customizeSearchMenuItem(pMenu);
        pMenu.setIcon(R.drawable.tab_search);
    }

    /**
     * The view of the page
     * @{inheritDoc}
     */
    protected int getMapId() {
        return R.id.mapview;
    }

    /**
     * The text in the search Menu item
     * @return
     */
    protected String getSearchMenuItemText() {
        return getString(R.string.agency_search);
    }

    /**
     * When this activity is created, all the informations needed to create the Map Overlay must have been
     * added to the intent when this activity is created.
     * Two options : display all the agencies, a single agency + the current location
     */
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        // Both extras are expected from buildDisplayAllLoad or buildDisplaySingleLoad. Without the
        // agencies extra this field becomes null and the loop in prepareMap throws.
        agenciesToDisplay = getIntent().<Agency>getParcelableArrayListExtra(FIELD_AGENCIES);
        final Location lLocation = getIntent().getParcelableExtra(FIELD_LOCATION);

        // The display mode extra must be present, or equals is called on null. A value matching
        // neither constant skips prepareMap, leaving the map with no overlay and no bounds.
        if (getIntent().getStringExtra(FIELD_DISPLAY_MODE).equals(VALUE_DISPLAY_ALL)) {
            // close distance is used here
            prepareMap(lLocation, CLOSE_AGENCY_DISTANCE);
        } else if (getIntent().getStringExtra(FIELD_DISPLAY_MODE).equals(VALUE_DISPLAY_SINGLE)) {
            // no distance is used in this case
            prepareMap(lLocation, null);
        }

        // The map is redrawn once, after the overlay and bounds have been set.
        mapView.invalidate();
    }

    /**
     * Prepare the map with :
     * - current location
     * - all the Agencies
     * - computation of the Bounds of the map (min and max of the latitude and longitude)
     * @param pCurrentLocation the current location
     * @param pCloseRay the ray of the circle around the current position. Can be null
     */
    private void prepareMap(final Location pCurrentLocation, final Double pCloseRay) {
        final List<Overlay> mapOverlays = this.mapView.getOverlays();

        Drawable drawable = this.getResources()
                .getDrawable(R.drawable.androidmarker);

        // create the representation of all the agencies
        AgencyItemizedOverlay itemizedoverlay = new AgencyItemizedOverlay(drawable,
                this);

        // the list of all the agencies geopoints
        final ArrayList<GeoPoint> lAgenciesGeoPoints = new ArrayList<GeoPoint>();

        // compute the geopoint of the current location if available
        GeoPoint userPoint = null;
        if (pCurrentLocation != null) {
            // GeoPoint takes integer microdegrees, so 48.8566 becomes 48856600. The int cast
            // truncates toward zero.
            final double lCurrentLatitude = pCurrentLocation.getLatitude() * 1E6;
            final double lCurrentLongitude = pCurrentLocation.getLongitude() * 1E6;
            userPoint = new GeoPoint((int) lCurrentLatitude, (int) lCurrentLongitude);
        }

        int i = 0;

        for (Agency a : agenciesToDisplay) {
            final GeoPoint aPoint = new GeoPoint((int) (a.getLatitude() * 1E6),
                    (int) (a.getLongitude() * 1E6));
            final OverlayItem overlayitem = new OverlayItem(aPoint, a.getName(),
                    String.valueOf(i));
            itemizedoverlay.addOverlay(overlayitem);

            lAgenciesGeoPoints.add(aPoint);

            i++;
        }

        // add the Overlay to the list of overlays
        if (!agenciesToDisplay.isEmpty()) {
            mapOverlays.add(itemizedoverlay);
        }

        Log.d(TAG, "GeoPoints: nb=" + lAgenciesGeoPoints.size());
        // The user point and the close ray may both be null, and single mode always passes a null
        // ray. A margin of 0.1 is given for both axes.
        this.setMapBoundsToPois(lAgenciesGeoPoints, 0.1, 0.1, userPoint, pCloseRay, false);
    }

    /**
     * Used to display all the Agencies on the map. One marker = one Agency
     */
    private class AgencyItemizedOverlay extends ItemizedOverlay<OverlayItem> {
        private final ArrayList<OverlayItem> mOverlays = new ArrayList<OverlayItem>();
        private final Context mContext;

        /**
         * Constructor
         * @param defaultMarker
         * @param context
         */
        public AgencyItemizedOverlay(final Drawable defaultMarker,
                                   final Context context) {
            // boundCenterBottom anchors the marker at its bottom centre, so the pin tip sits on
            // the agency's coordinates.
            super(boundCenterBottom(defaultMarker));
            mContext = context;
        }

        /**
         * Adds a marker and refreshes the overlay.
         * @param overlay the marker to add
         */
        public void addOverlay(final OverlayItem overlay) {
            mOverlays.add(overlay);
            // ItemizedOverlay reads size() and createItem() only when populate() runs. It is
            // called after every addition so both stay in step with mOverlays.
            populate();
        }

        /** {@inheritDoc} */
        @Override
        public int size() {
            return mOverlays.size();
        }

        /** {@inheritDoc} */
        protected OverlayItem createItem(final int i) {
            return mOverlays.get(i);
        }

        /**
         * When a user clicks on a marker, a pop-up displays an informative text. This also
         * gives the possibility to navigate to the detail-activity.
         * @param index the position of the item on which the user clicked
         * @return
         */
        @Override
        protected boolean onTap(final int index) {
            final OverlayItem item = mOverlays.get(index);
            // get the associated Agency
            final int ind = Integer.parseInt(item.getSnippet());
            // The parsed index and the tap index agree, because items were added in the same order
            // as the list.
            final Agency a = agenciesToDisplay.get(ind);

            // build the informative text
            final String text = a.getAddress() + "\n" + a.getCp()
                    + " - " + a.getCity();

            final AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
            dialog.setTitle(item.getTitle());
            dialog.setMessage(text);

            // when pushing the "See detail" button, go to the detail-page
            dialog.setPositiveButton(getString(R.string.button_detail_title),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Intent i = new Intent(AgencySearchMapActivity.this, AgencyDetailActivity.class);
                            AgencyDetailActivity.buildIntent(i, a);
                            startActivity(i);
                        }

                    });

            dialog.show();
            return true;
        }
    }
}
