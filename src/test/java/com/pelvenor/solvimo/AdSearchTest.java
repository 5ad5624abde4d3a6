/*
 * Robolectric tests of the search form: how its rows fill their summaries, the range screens for
 * surface and budget, the three location choices and when launch is enabled. The static helpers
 * stand in for the platform: open the form from home, tap a row and pick a dialog item, run a
 * range screen and hand its result back, and query the suggestions provider as searchable.xml
 * describes. AdListTest and AdSearchSaveTest reuse pick and range, and the first test hands the
 * filled form to AdListTest.launch. The location tests drive the shadow location manager and, for
 * the device's town, replace the geocoder with DeviceGeocoder.
 */
package com.pelvenor.solvimo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;
import org.xmlpull.v1.XmlPullParser;

import stubs.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class AdSearchTest {

	@BeforeClass
	public static void backend() {
		Backend.start();
	}

	/** Home's buy or rent button, then the search screen it opens. */
	static ActivityController<AdSearchActivity> openSearch(final int pButton) {
		final Activity lHome = Robolectric.buildActivity(MainActivity.class).setup().get();
		lHome.findViewById(pButton).performClick();
		// The form is built from the intent the button started, so it gets the search type that
		// button chose.
		final Intent lStarted = shadowOf(lHome).getNextStartedActivity();
		shadowOf(lHome).clearNextStartedActivities(); // also held as started for a result
		return Robolectric.buildActivity(AdSearchActivity.class, lStarted).setup();
	}

	static String text(final Activity pActivity, final int pId) {
		// Idling first lets queued summary updates land before the text is read.
		ShadowLooper.idleMainLooper();
		return ((TextView) pActivity.findViewById(pId)).getText().toString();
	}

	/** Taps a row of the form and picks an item of the dialog it opens. */
	static void pick(final Activity pActivity, final int pRow, final int pItem) {
		pActivity.findViewById(pRow).performClick();
		// The latest dialog is the one the tap just opened; its items count from 0.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(pItem);
		ShadowLooper.idleMainLooper();
	}

	/** Opens the range screen of pRow, moves its two bars and hands its answer back to the form. */
	static void range(final AdSearchActivity pSearch, final int pRow, final Class<? extends Activity> pScreen,
			final int pMinBar, final int pMin, final int pMaxBar, final int pMax, final int pOk) {
		pSearch.findViewById(pRow).performClick();
		final IntentForResult lStarted = shadowOf(pSearch).getNextStartedActivityForResult();
		// The range screen is built from the very intent the form started, as the platform would.
		final Activity lScreen = Robolectric.buildActivity(pScreen, lStarted.intent).setup().get();
		((SeekBar) lScreen.findViewById(pMinBar)).setProgress(pMin);
		((SeekBar) lScreen.findViewById(pMaxBar)).setProgress(pMax);
		lScreen.findViewById(pOk).performClick();
		// OK must finish the screen; its result code and intent then reach the form's
		// onActivityResult through receiveResult.
		assertTrue(lScreen.isFinishing());
		shadowOf(pSearch).receiveResult(lStarted.intent, shadowOf(lScreen).getResultCode(), shadowOf(lScreen).getResultIntent());
	}

	@Test
	public void searchFormFillsItsSummaries() throws Exception {
		final ActivityController<AdSearchActivity> lForm = openSearch(R.id.button_buy);
		final AdSearchActivity lSearch = lForm.get();
		assertTrue(((RadioButton) lSearch.findViewById(R.id.radio_buy)).isChecked());
		// Rent is picked before the budget, so the budget screen uses the rent scale: bar
		// positions 3 and 5 give 500 and 1500 €.
		lSearch.findViewById(R.id.radio_rent).performClick();
		pick(lSearch, R.id.t_type_bien, 2);
		pick(lSearch, R.id.t_nbpieces, 1);

		// surface 30 to 80 m²; a minimum above the maximum first keeps OK disabled
		lSearch.findViewById(R.id.t_surface).performClick();
		final IntentForResult lStarted = shadowOf(lSearch).getNextStartedActivityForResult();
		final Activity lArea = Robolectric.buildActivity(AdSearchAreaActivity.class, lStarted.intent).setup().get();
		((SeekBar) lArea.findViewById(R.id.surface_max_bar)).setProgress(8);
		((SeekBar) lArea.findViewById(R.id.surface_min_bar)).setProgress(9);
		assertFalse(lArea.findViewById(R.id.btn_ok).isEnabled());
		((SeekBar) lArea.findViewById(R.id.surface_min_bar)).setProgress(3);
		assertEquals("30m²", text(lArea, R.id.surface_min));
		lArea.findViewById(R.id.btn_ok).performClick();
		// Done by hand rather than through range, so the disabled state can be checked between the
		// two bar moves.
		shadowOf(lSearch).receiveResult(lStarted.intent, shadowOf(lArea).getResultCode(), shadowOf(lArea).getResultIntent());

		// rent budget: 500 to 1500 €
		range(lSearch, R.id.t_budget, AdSearchBudgetActivity.class, R.id.budget_min_bar, 3, R.id.budget_max_bar, 5, R.id.btn_budget_ok);

		assertTrue(((RadioButton) lSearch.findViewById(R.id.radio_rent)).isChecked());
		assertEquals("Appartement", text(lSearch, R.id.tv_type_bien));
		assertEquals("2 pièces et +", text(lSearch, R.id.tv_nbpieces));
		assertEquals("De 30 à 80 m²", text(lSearch, R.id.tv_surface));
		assertEquals("De 500 à 1500 €", text(lSearch, R.id.tv_budget));
		// With no place picked the location summary is empty and launch stays disabled, whatever
		// else is filled.
		assertEquals("", text(lSearch, R.id.tv_localisation));
		assertFalse(lSearch.findViewById(R.id.btn_launch_search).isEnabled());

		// two rooms or more: the 1-room flat of Villeurbanne is left out
		for (final String lPlace : new String[] { "Lyon", "Villeurbanne" }) {
			lForm.newIntent(new Intent(Intent.ACTION_VIEW).putExtra(SearchManager.EXTRA_DATA_KEY, "{\"name\":\"" + lPlace + "\"}"));
		}
		final AdListActivity lList = AdListTest.launch(lSearch).get();
		// Lyon and Villeurbanne both hold rentable flats, but the filter of two rooms or more
		// leaves only one.
		assertEquals("1 bien en location sur Lyon, Villeurbanne", AdListTest.count(lList));
		assertEquals("Appartement 2 pièces", AdListTest.row(lList, 0, R.id.search_ad_item_category));
	}

	/** The device's geocoder (ShadowGeocoder answers per instance, and the task makes its own). */
	@Implements(Geocoder.class)
	public static class DeviceGeocoder {
		/**
		 * Set by the test before the location arrives; the shadow returns it for any coordinates
		 * and any pMax.
		 */
		static Address answer;

		@Implementation
		protected List<Address> getFromLocation(final double pLat, final double pLon, final int pMax) {
			return Collections.singletonList(answer);
		}
	}

	@Test
	@Config(shadows = DeviceGeocoder.class)
	public void aroundMeAddsTheTownOfTheDeviceLocation() throws Exception {
		final Application lApp = RuntimeEnvironment.getApplication();
		// Location permissions and an enabled GPS provider let the form ask for updates.
		shadowOf(lApp).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		final ShadowLocationManager lLocations = shadowOf((LocationManager) lApp.getSystemService(Context.LOCATION_SERVICE));
		lLocations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		DeviceGeocoder.answer = new Address(Locale.FRANCE);
		DeviceGeocoder.answer.setLocality("Villeurbanne");
		DeviceGeocoder.answer.setPostalCode("69100");

		final AdSearchActivity lSearch = openSearch(R.id.button_buy).get();
		pick(lSearch, R.id.t_localisation, 0);
		// The location is simulated only once a listener is registered; sent earlier, nothing
		// would receive it.
		TestWaits.waitFor(() -> !lLocations.getLocationUpdateListeners().isEmpty());
		final Location lHere = new Location(LocationManager.GPS_PROVIDER);
		lHere.setLatitude(45.7719);
		lHere.setLongitude(4.8902);
		lLocations.simulateLocation(lHere);
		// The town lookup finishes asynchronously, so the test waits for the summary, which shows
		// locality and postal code as "Villeurbanne (69100)".
		TestWaits.waitFor(() -> text(lSearch, R.id.tv_localisation).length() > 0);
		assertEquals("Villeurbanne (69100)", text(lSearch, R.id.tv_localisation));
		assertTrue(lSearch.findViewById(R.id.btn_launch_search).isEnabled());
	}

	@Test
	public void aroundMeWithoutAFixSaysSo() throws Exception {
		final LocationManager lLocations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// With both GPS and network providers off, no fix can be had.
		shadowOf(lLocations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(lLocations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		final AdSearchActivity lSearch = openSearch(R.id.button_rent).get();
		pick(lSearch, R.id.t_localisation, 0);
		// String.valueOf turns a null message into the text "null", so the wait keeps polling
		// until the error dialog is the latest.
		TestWaits.waitFor(() -> lSearch.getString(R.string.error_no_current_location)
				.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		assertEquals("", text(lSearch, R.id.tv_localisation));
	}

	/**
	 * What the platform's search UI does with typed text: asks the suggestions provider as
	 * searchable.xml says, then sends the picked row back. Returns the rows offered.
	 */
	static List<String> enterCity(final ActivityController<AdSearchActivity> pSearch, final String pTyped, final String pPicked) throws Exception {
		// Item 1 of the location dialog is the city entry.
		pick(pSearch.get(), R.id.t_localisation, 1);
		final XmlResourceParser lXml = pSearch.get().getResources().getXml(R.xml.searchable);
		// Skips to the first start tag, the root element whose attributes configure suggestions.
		while (lXml.next() != XmlPullParser.START_TAG) {
		}
		final String lNs = "http://schemas.android.com/apk/res/android";
		// The URI has the platform's form, authority then search_suggest_query then the typed
		// text, which also goes in as the selection argument.
		final Uri lUri = Uri.parse("content://" + lXml.getAttributeValue(lNs, "searchSuggestAuthority") + "/"
				+ SearchManager.SUGGEST_URI_PATH_QUERY + "/" + pTyped);
		final Cursor lRows = pSearch.get().getContentResolver().query(lUri, null,
				lXml.getAttributeValue(lNs, "searchSuggestSelection"), new String[] { pTyped }, null);
		final List<String> lOffered = new ArrayList<String>();
		while (lRows.moveToNext()) {
			lOffered.add(lRows.getString(lRows.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)));
			// Only the row whose text equals pPicked is sent back, with searchable.xml's intent
			// action and the row's extra data; if no row matches, nothing is added, though the
			// offered rows are still returned.
			if (pPicked.equals(lOffered.get(lOffered.size() - 1))) {
				pSearch.newIntent(new Intent(lXml.getAttributeValue(lNs, "searchSuggestIntentAction")).putExtra(
						SearchManager.EXTRA_DATA_KEY, lRows.getString(lRows.getColumnIndex(SearchManager.SUGGEST_COLUMN_INTENT_EXTRA_DATA))));
			}
		}
		lRows.close();
		return lOffered;
	}

	@Test
	public void enterACityAddsThePickedSuggestion() throws Exception {
		final ActivityController<AdSearchActivity> lSearch = openSearch(R.id.button_buy);
		assertEquals(Arrays.asList("Lyon (69001)"), enterCity(lSearch, "ly", "Lyon (69001)"));
		// "vi" offers two towns in this order, and only Villeurbanne is sent.
		assertEquals(Arrays.asList("Villefranche-sur-Saône (69400)", "Villeurbanne (69100)"), enterCity(lSearch, "vi", "Villeurbanne (69100)"));
		// The summary joins the picked names with ", ", without postal codes.
		assertEquals("Lyon, Villeurbanne", text(lSearch.get(), R.id.tv_localisation));
		assertTrue(lSearch.get().findViewById(R.id.btn_launch_search).isEnabled());
	}

	@Test
	public void clearLocationsEmptiesThemAndDisablesLaunch() {
		// The form can also start from a picked place; the JSON carries id and postal code, yet
		// the summary shows only the name.
		final Intent lPicked = new Intent(Intent.ACTION_VIEW).putExtra(SearchManager.EXTRA_DATA_KEY, "{\"id\":7,\"name\":\"Grenoble\",\"postal\":\"38000\"}");
		final AdSearchActivity lSearch = Robolectric.buildActivity(AdSearchActivity.class, lPicked).setup().get();
		assertEquals("Grenoble", text(lSearch, R.id.tv_localisation));
		assertTrue(lSearch.findViewById(R.id.btn_launch_search).isEnabled());
		// Item 2 of the location dialog clears the places, which disables launch again.
		pick(lSearch, R.id.t_localisation, 2);
		assertEquals("", text(lSearch, R.id.tv_localisation));
		assertFalse(lSearch.findViewById(R.id.btn_launch_search).isEnabled());
	}
}
