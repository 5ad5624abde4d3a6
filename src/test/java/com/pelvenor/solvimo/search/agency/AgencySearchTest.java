/*
 * Exercises the agency panel of the ad search screen with the stubbed backend and Robolectric's
 * location manager shadow: searching around a simulated GPS fix and showing the results on a map,
 * reporting a missing location, and searching by text. The helpers location, answerLocation and
 * name are package visible so AgencyDetailTest reuses them. Flows go screen by screen: each intent
 * an activity starts is captured from its shadow and used to build the next activity, and list
 * loads are awaited with waitFor.
 */
package com.pelvenor.solvimo.search.agency;

import static com.pelvenor.solvimo.TestWaits.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.pelvenor.solvimo.AdSearchActivity;
import com.pelvenor.solvimo.R;
import com.pelvenor.solvimo.listactivities.AgencySearchListActivity;
import com.pelvenor.solvimo.listactivities.AgencySpecificListActivity;
import com.pelvenor.solvimo.model.Agency;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;

import stubs.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class AgencySearchTest {

	@BeforeClass
	public static void backend() {
		Backend.start();
	}

	/**
	 * Grants fine location to the application first, then returns the shadow of its location
	 * manager.
	 */
	static ShadowLocationManager location() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		return shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
	}

	/** Enables GPS, waits for the app to listen, then gives it a fix; returns the screen the app starts. */
	static Intent answerLocation(android.app.Activity pFrom, double pLat, double pLon) throws Exception {
		final ShadowLocationManager lManager = location();
		lManager.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// The fix is only simulated once the app has registered a listener; sent earlier, it would
		// reach no one.
		waitFor(() -> !lManager.getLocationUpdateListeners().isEmpty());
		final Location lFix = new Location(LocationManager.GPS_PROVIDER);
		lFix.setLatitude(pLat);
		lFix.setLongitude(pLon);
		lManager.simulateLocation(lFix);
		// A one-element array lets the lambda keep the intent it found, since a lambda captures
		// only effectively final locals.
		final Intent[] lNext = new Intent[1];
		waitFor(() -> (lNext[0] = shadowOf(pFrom).getNextStartedActivity()) != null);
		return lNext[0];
	}

	/**
	 * Position 0 in these lists is a header row, so agencies start at position 1.
	 */
	static String name(ListView pList, int pPosition) {
		return ((Agency) pList.getAdapter().getItem(pPosition)).getName();
	}

	/**
	 * Clicking the radio button switches the screen to its agency panel, as a user does before any
	 * agency search.
	 */
	private AdSearchActivity agencyPanel() {
		final AdSearchActivity lSearch = Robolectric.buildActivity(AdSearchActivity.class).setup().get();
		lSearch.findViewById(R.id.radio_agencies).performClick();
		return lSearch;
	}

	@Test
	public void agenciesAroundMeArePinnedOnTheMap() throws Exception {
		final AdSearchActivity search = agencyPanel();
		search.findViewById(R.id.button_search_agency_around).performClick();
		final Intent toMap = answerLocation(search, 45.76, 4.84);
		final AgencySearchMapActivity map = Robolectric.buildActivity(AgencySearchMapActivity.class, toMap).setup().get();
		final MapView view = (MapView) map.findViewById(R.id.mapview);
		// Overlay 1 holds the agency pins; for the fix at 45.76, 4.84 the stub returns two
		// agencies, in the order asserted.
		final ItemizedOverlay<?> pins = (ItemizedOverlay<?>) view.getOverlays().get(1);
		assertEquals(2, pins.size());
		assertEquals("Agence Lyon Presqu'île", pins.getItem(0).getTitle());

		// Tapping the second pin opens a dialog titled with its agency; its positive button starts
		// the detail screen with that agency under FIELD_AGENCY.
		assertTrue(view.tap(pins.getItem(1).getPoint()));
		final AlertDialog pin = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Agence Villeurbanne Gratte-Ciel", shadowOf(pin).getTitle());
		pin.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		final Intent detail = shadowOf(map).getNextStartedActivity();
		assertEquals(AgencyDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(2, ((Agency) detail.getParcelableExtra("FIELD_AGENCY")).getId());

		// The menu item opens the same agencies as a list that loads asynchronously, hence the
		// wait on the row count.
		assertTrue(shadowOf(map).clickMenuItem(AgencySearchMapActivity.MENU_AGENCYLIST_MENUITEM_ID));
		final AgencySpecificListActivity list = Robolectric.buildActivity(AgencySpecificListActivity.class,
				shadowOf(map).getNextStartedActivity()).setup().get();
		final ListView rows = (ListView) list.findViewById(R.id.lv_search_agency);
		waitFor(() -> rows.getAdapter().getCount() == 4); // header, 2 agencies, footer
		assertEquals("Agence Villeurbanne Gratte-Ciel", name(rows, 2));
	}

	@Test
	public void noLocationGivesTheErrorDialog() throws Exception {
		// Both providers are off before the screen is built; the error dialog may appear later, so
		// its message is polled.
		location().setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		location().setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		final AdSearchActivity search = agencyPanel();
		search.findViewById(R.id.button_search_agency_around).performClick();
		waitFor(() -> search.getString(R.string.error_no_current_location).equals(
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		// No map screen may start without a location.
		assertNull(shadowOf(search).getNextStartedActivity());
	}

	@Test
	public void textSearchListsTheMatchedAgencies() throws Exception {
		final AdSearchActivity search = agencyPanel();
		search.findViewById(R.id.button_search_ageny_enter_location).performClick();
		final AgencySearchListActivity list = Robolectric.buildActivity(AgencySearchListActivity.class,
				shadowOf(search).getNextStartedActivity()).setup().get();
		final EditText text = (EditText) list.findViewById(R.id.search_edit_text);
		text.onEditorAction(EditorInfo.IME_ACTION_SEARCH); // nothing typed yet: no search
		// The query extra stays absent, so the empty text was not submitted.
		assertNull(list.getIntent().getStringExtra(SearchManager.QUERY));

		// Setting the text alone searches nothing; the editor action below submits it.
		text.setText("69");
		text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		final ListView rows = (ListView) list.findViewById(R.id.lv_search_agency);
		waitFor(() -> rows.getAdapter().getCount() == 4); // header, Lyon and Villeurbanne, footer
		assertEquals("Agence Lyon Presqu'île", name(rows, 1));
		// With the header at position 0, clicking row 2 opens the second matched agency.
		rows.performItemClick(rows.getChildAt(2), 2, 2);
		final Intent detail = shadowOf(list).getNextStartedActivity();
		assertEquals("Agence Villeurbanne Gratte-Ciel", ((Agency) detail.getParcelableExtra("FIELD_AGENCY")).getName());
	}
}
