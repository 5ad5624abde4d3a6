/*
 * Robolectric tests of saving a list's search as an e-mail alert, and of an agency's ad list where
 * no alert is offered. The save test follows the whole chain: the search form starts the list, the
 * list starts the save screen, the save posts to the stub backend's "alert" requests and stores
 * the alert in Favorites, and its RESULT_OK finishes the list and then the search form. The
 * backend is kept in a static field so the test can read the requests it recorded.
 */
package com.pelvenor.solvimo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvenor.solvimo.favorites.Favorites;
import com.pelvenor.solvimo.model.FinalizedAlert;
import com.pelvenor.solvimo.tasks.AdsListingLoaderTask;

import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import stubs.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class AdSearchSaveTest {

	private static Backend backend;

	@BeforeClass
	public static void backend() {
		backend = Backend.start();
	}

	@Test
	public void saveTheSearchAsAnAlert() throws Exception {
		final AdSearchActivity lSearch = AdListTest.search(AdSearchActivity.SEARCH_TYPE_BUY, "Villeurbanne");
		AdSearchTest.pick(lSearch, R.id.t_type_bien, 2);
		final AdListActivity lList = AdListTest.launch(lSearch).get();
		lList.findViewById(R.id.ad_list_alerte_create).performClick();
		// This started intent serves twice: to build the save screen and, at the end, as the
		// request whose result the list receives.
		final IntentForResult lStarted = shadowOf(lList).getNextStartedActivityForResult();
		final AdSearchSaveActivity lSave = Robolectric.buildActivity(AdSearchSaveActivity.class, lStarted.intent).setup().get();
		assertTrue(((TextView) lSave.findViewById(R.id.alert_summary)).getText().toString().contains(" : Villeurbanne\n"));

		((EditText) lSave.findViewById(R.id.alert_name_textview)).setText("T2 Villeurbanne");
		((EditText) lSave.findViewById(R.id.alert_email_textview)).setText("marie.durand@mail");
		// The address "marie.durand@mail" keeps the save button disabled; the full address set
		// next lets the click go through.
		assertFalse(lSave.findViewById(R.id.btn_save_search).isEnabled());
		((EditText) lSave.findViewById(R.id.alert_email_textview)).setText("marie.durand@mail.example");
		// Requests already recorded are counted first, so the new one is found at index lSent
		// whatever ran before.
		final int lSent = backend.requests("alert").size();
		lSave.findViewById(R.id.btn_save_search).performClick();
		// While the request is in flight the latest dialog may be absent or another one, so the
		// wait checks both presence and message.
		TestWaits.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& lSave.getString(R.string.message_request_sent).equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling runs the main-thread work queued by the button before the request and the stored
		// alert are checked.
		ShadowLooper.idleMainLooper();

		final List<Map<String, String>> lRequests = backend.requests("alert");
		assertEquals(lSent + 1, lRequests.size());
		assertEquals("marie.durand@mail.example", lRequests.get(lSent).get("email"));
		assertEquals("1", lRequests.get(lSent).get("type"));
		final List<FinalizedAlert> lAlerts = Favorites.getInstance().getAlertFavorites().getAlerts(lSave);
		final FinalizedAlert lStored = lAlerts.get(lAlerts.size() - 1);
		assertEquals("T2 Villeurbanne", lStored.getAlert().getAlertName());
		// The stored alert keeps the result count of the list it was saved from: the two
		// Villeurbanne ads of type 2.
		assertEquals(2, lStored.getResultsCount());

		// the saved alert closes the search screens
		assertEquals(Activity.RESULT_OK, shadowOf(lSave).getResultCode());
		// Results are handed to each opener by hand: the save screen's RESULT_OK finishes the
		// list, and the list's result, delivered against the intent that started it, finishes the
		// search form.
		shadowOf(lList).receiveResult(lStarted.intent, shadowOf(lSave).getResultCode(), null);
		assertTrue(lList.isFinishing());
		shadowOf(lSearch).receiveResult(lList.getIntent(), shadowOf(lList).getResultCode(), null);
		assertTrue(lSearch.isFinishing());
	}

	@Test
	public void anAgencysAdListOffersNoAlert() throws Exception {
		final Activity lHome = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The loader runs straight from the home screen with "s" set to "1" and "id" to 7, with no
		// search form in between.
		new AdsListingLoaderTask(lHome).execute(new Intent().putExtra("s", "1").putExtra("id", 7));
		TestWaits.waitFor(() -> shadowOf(lHome).peekNextStartedActivityForResult() != null);
		// getNextStartedActivity takes the intent the loader started, the one peeked at above.
		final AdListActivity lList = Robolectric.buildActivity(AdListActivity.class, shadowOf(lHome).getNextStartedActivity()).setup().get();
		assertEquals("30 / 32 biens dans l'agence", ((TextView) lList.findViewById(R.id.result_text)).getText().toString());
		assertEquals(View.GONE, lList.findViewById(R.id.ad_list_alerte_create).getVisibility());
	}
}
