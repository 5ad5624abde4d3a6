/*
 * Walks the buy-alert wizard end to end: from the alerts tab through the type, rooms, surfaces,
 * budgets, place and contact pages, each reached by taking the intent the previous page started
 * and building that activity from it with next(). The place step queries the search-suggestions
 * content provider directly and feeds the chosen row back as an ACTION_VIEW intent through
 * newIntent, the path a single-top activity receives. After sending, the test checks the request
 * the backend recorded, the alert stored in favourites with its result count, and that confirming
 * the final dialog finishes every wizard page.
 */
package com.pelvenor.solvimo.forms.alerts;

import static com.pelvenor.solvimo.TestWaits.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.app.FragmentTabHost;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvenor.solvimo.MainActivity;
import com.pelvenor.solvimo.R;
import com.pelvenor.solvimo.favorites.Favorites;
import com.pelvenor.solvimo.model.FinalizedAlert;

import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import stubs.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class AlertFormTest {

	/**
	 * Shared by the class's tests; recorded requests accumulate across tests, so counts are taken
	 * before acting.
	 */
	private static Backend backend;

	@BeforeClass
	public static void backend() {
		backend = Backend.start();
	}

	/**
	 * Takes the activity's next started intent, fails unless it targets cls, and returns a
	 * controller already through setup, so callers can still deliver new intents; the intent is
	 * consumed, and fetching it again returns null.
	 */
	static <A extends Activity> ActivityController<A> next(Activity from, Class<A> cls) {
		final Intent lIntent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), lIntent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, lIntent).setup();
	}

	/**
	 * setText fires any TextWatcher on the field as typing would, which the enabled checks on the
	 * send buttons depend on.
	 */
	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	@Test
	public void buyAlertFromTheTabIsCountedStoredAndSent() throws Exception {
		// Request count before the test, so the new alert's request is read at index sent even
		// when earlier tests added some.
		final int sent = backend.requests("alert").size();
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("alerts");
		ShadowLooper.idleMainLooper();
		main.getSupportFragmentManager().findFragmentByTag("alerts").getView().findViewById(R.id.alert_create_buy_button).performClick();

		final AlertTypeChoiceActivity typePage = next(main, AlertTypeChoiceActivity.class).get();
		((ListView) typePage.findViewById(R.id.typechoice_listitem)).performItemClick(null, 2, 2); // flat
		// The list click above passes null as the view and 2 as both position and id; the button
		// then moves on to the rooms page.
		typePage.findViewById(R.id.typechoice_button).performClick();
		final AlertRoomsChoiceActivity rooms = next(typePage, AlertRoomsChoiceActivity.class).get();
		((ListView) rooms.findViewById(R.id.roomchoice_listitem)).performItemClick(null, 1, 1); // 2 rooms
		rooms.findViewById(R.id.roomchoice_button).performClick();
		final AlertSurfacesChoiceActivity surfaces = next(rooms, AlertSurfacesChoiceActivity.class).get();
		type(surfaces, R.id.surfaceschoice_min_edittext, "40");
		surfaces.findViewById(R.id.surfaceschoice_button).performClick();
		final AlertBudgetsChoiceActivity budgets = next(surfaces, AlertBudgetsChoiceActivity.class).get();
		type(budgets, R.id.budgetschoice_max_edittext, "300000");
		budgets.findViewById(R.id.budgetschoice_button).performClick();

		// the place: the search UI asks the suggestions provider, the picked row comes back as ACTION_VIEW
		final ActivityController<AlertCoordinatesGoodChoiceActivity> placeCtl = next(budgets, AlertCoordinatesGoodChoiceActivity.class);
		final AlertCoordinatesGoodChoiceActivity place = placeCtl.get();
		// Sending stays disabled until a place has been picked.
		assertFalse(place.findViewById(R.id.send_button).isEnabled());
		// The activity is declared single-top, so the picked place reaches this instance through
		// newIntent instead of a new one.
		assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP, place.getPackageManager().getActivityInfo(place.getComponentName(), 0).launchMode);
		// Stays null if no suggestion matches, and the intent below then carries a null extra.
		String picked = null;
		try (Cursor c = place.getContentResolver().query(
				Uri.parse("content://com.pelvenor.solvimo.localisations/search_suggest_query/Vi"), null, null, null, null)) {
			// More than one suggestion for the prefix, so the test really picks among several
			// rows.
			assertTrue(c.getCount() > 1);
			while (c.moveToNext()) {
				// Compares the display text of each row; the extra of the last matching row is
				// kept.
				if (c.getString(c.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)).equals("Villeurbanne (69100)")) {
					picked = c.getString(c.getColumnIndex(SearchManager.SUGGEST_COLUMN_INTENT_EXTRA_DATA));
				}
			}
		}
		// Delivers the pick the way the search UI would, and the page fills its postcode and city
		// fields from it.
		placeCtl.newIntent(new Intent(Intent.ACTION_VIEW).putExtra(SearchManager.EXTRA_DATA_KEY, picked));
		assertEquals("69100 Villeurbanne", ((TextView) place.findViewById(R.id.coordschoice_cp_textfield)).getText() + " "
				+ ((TextView) place.findViewById(R.id.coordschoice_city_textfield)).getText());
		place.findViewById(R.id.send_button).performClick();

		final AlertCoordinatesChoiceActivity contact = next(place, AlertCoordinatesChoiceActivity.class).get();
		contact.findViewById(R.id.coordschoice_mister_radiobutton).performClick();
		type(contact, R.id.coordschoice_name_textfield, "Paul Girard");
		type(contact, R.id.coordschoice_phone_textfield, "0478000000");
		type(contact, R.id.coordschoice_email_textfield, "Paul.Girard+alertes@mail.example");
		assertFalse(contact.findViewById(R.id.send_button).isEnabled()); // no alert name yet
		type(contact, R.id.coordschoice_alertname_textfield, "T2 Villeurbanne");
		assertTrue(contact.findViewById(R.id.send_button).isEnabled());
		contact.findViewById(R.id.send_button).performClick();
		// While the request runs, the progress dialog is the latest dialog; the wait ends as soon
		// as another dialog, or null, is latest.
		waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(contact.getString(R.string.message_request_sent), shadowOf(dialog).getMessage().toString());

		// The new request sits at index sent, just after those recorded before the test.
		final Map<String, String> request = backend.requests("alert").get(sent);
		// Fields joined by slashes in a fixed key order: rooms 2 from list position 1, habmin 40
		// and pmax 300000 as typed; habmax was never typed, so the map has no entry and the string
		// shows null.
		assertEquals("Paul Girard/Paul.Girard+alertes@mail.example/0478000000/1/1/2/40/300000/69100/Villeurbanne/null",
				request.get("nom") + "/" + request.get("email") + "/" + request.get("telephone") + "/" + request.get("transaction")
						+ "/" + request.get("type") + "/" + request.get("pieces") + "/" + request.get("habmin") + "/"
						+ request.get("pmax") + "/" + request.get("cp") + "/" + request.get("ville") + "/" + request.get("habmax"));
		// The new alert is expected last in the stored list.
		final List<FinalizedAlert> stored = Favorites.getInstance().getAlertFavorites().getAlerts(main);
		final FinalizedAlert last = stored.get(stored.size() - 1);
		// Expects the name typed on the contact page, the result count the app recorded with the
		// alert, and the picked place as the only localisation.
		assertEquals("T2 Villeurbanne 2 [Villeurbanne (69100)]", last.getAlert().getAlertName() + " " + last.getResultsCount() + " "
				+ last.getAlert().getSearch().getLocalisations());

		// Confirming the dialog must close the whole wizard, checked page by page below.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// Every wizard page, not only the last one, must be finishing after the confirmation.
		for (Activity page : new Activity[] { typePage, rooms, surfaces, budgets, place, contact }) {
			assertTrue(page.getClass().getSimpleName(), page.isFinishing());
		}
	}
}
