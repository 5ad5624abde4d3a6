/*
 * Exercises the e-mail alerts page reached from the "more" tab. Alerts are written through
 * AlertFavorites before the page opens; the test then checks the row texts, that a tap reruns the
 * alert's search and opens the results list, that a long press with a confirmed dialog deletes one
 * alert, and that modify mode ticks rows, keeps ticks across scrolling and deletes the selection.
 * Stored state is read back through a new AlertFavorites, and the page's menu is read from its
 * toolbar, with looper time advanced after each menu action so the bar rebuilds.
 */
package com.pelvenor.solvimo.plus;

import static com.pelvenor.solvimo.TestWaits.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvenor.solvimo.AdListActivity;
import com.pelvenor.solvimo.MainActivity;
import com.pelvenor.solvimo.R;
import com.pelvenor.solvimo.favorites.AlertFavorites;
import com.pelvenor.solvimo.favorites.Favorites;
import com.pelvenor.solvimo.model.Ad;
import com.pelvenor.solvimo.model.Alert;
import com.pelvenor.solvimo.model.FinalizedAlert;
import com.pelvenor.solvimo.model.SearchTypeEnum;
import com.pelvenor.solvimo.model.TransactionTypeEnum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import stubs.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class ManageEmailAlertsTest {

	@BeforeClass
	public static void backend() {
		Backend.start();
	}

	/**
	 * rooms and count are narrowed to short; the test fails if addAlert returns false.
	 */
	static void store(MainActivity ctx, String name, TransactionTypeEnum mode, SearchTypeEnum type, int rooms, String place, int count) {
		final Alert alert = new Alert();
		alert.setAlertName(name);
		alert.getSearch().setMode(mode);
		alert.getSearch().setType(type);
		alert.getSearch().setSearchNbPieces((short) rooms);
		alert.getSearch().setLocalisations(Collections.singletonList(place));
		final FinalizedAlert fin = new FinalizedAlert();
		fin.setAlert(alert);
		fin.setResultsCount((short) count);
		assertTrue(Favorites.getInstance().getAlertFavorites().addAlert(ctx, fin));
	}

	/**
	 * i is a child index on screen, not an adapter position; the three texts are joined with
	 * commas.
	 */
	static String row(ListView list, int i) {
		final View v = list.getChildAt(i);
		return ((TextView) v.findViewById(R.id.search_item_localisation_name)).getText() + ", "
				+ ((TextView) v.findViewById(R.id.search_item_total_results)).getText() + ", "
				+ ((TextView) v.findViewById(R.id.search_item_mode)).getText();
	}

	/** The alerts whose rows on screen show a tick. */
	static List<String> ticked(ListView list) {
		// Child indexes restart at 0 after scrolling, so the first visible position is added to
		// reach the adapter item; rows off screen are not seen.
		final List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			if (((CheckBox) list.getChildAt(i).findViewById(R.id.search_item_checkbox)).isChecked()) {
				names.add(((FinalizedAlert) list.getItemAtPosition(list.getFirstVisiblePosition() + i)).getAlert().getAlertName());
			}
		}
		return names;
	}

	static List<String> stored(MainActivity ctx) throws Exception {
		final List<String> names = new ArrayList<String>();
		// Reads through a new AlertFavorites instance rather than the singleton's.
		for (FinalizedAlert a : new AlertFavorites().getAlerts(ctx)) {
			names.add(a.getAlert().getAlertName());
		}
		return names;
	}

	@Test
	public void storedAlertsAreListedRerunDeletedOneByOneAndBySelection() throws Exception {
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Alerts are stored before the page opens, so its list shows them on its first load.
		store(main, "T3 Lyon", TransactionTypeEnum.BUY, SearchTypeEnum.TYPE_FLAT_ONLY, 3, "Lyon (69001)", 2);
		store(main, "Maison Bron", TransactionTypeEnum.BUY, SearchTypeEnum.TYPE_HOUSE_ONLY, 4, "Bron (69500)", 1);
		store(main, "Location Villeurbanne", TransactionTypeEnum.RENT, SearchTypeEnum.TYPE_FLAT_ONLY, 1, "Villeurbanne (69100)", 1);
		((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("more");
		ShadowLooper.idleMainLooper();
		main.getSupportFragmentManager().findFragmentByTag("more").getView().findViewById(R.id.plus_activity_tablerow_alertes_email).performClick();
		final Intent start = shadowOf(main).getNextStartedActivity();
		assertEquals(ManageEmailAlertsActivity.class.getName(), start.getComponent().getClassName());
		final ManageEmailAlertsActivity page = Robolectric.buildActivity(ManageEmailAlertsActivity.class, start).setup().get();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the action bar builds its menu on the next frame
		final ListView list = (ListView) page.findViewById(R.id.home_search_favorites_listview);
		// One row on screen per stored alert.
		assertEquals(3, list.getChildCount());
		// The row shows the result count with its label and the buy transaction's string.
		assertEquals("T3 Lyon, 2 résultat(s), " + page.getString(R.string.buy), row(list, 0));
		assertEquals("Location Villeurbanne, 1 résultat(s), " + page.getString(R.string.rent), row(list, 2));

		// a tap runs the alert's search again and opens the results
		list.performItemClick(list.getChildAt(0), 0, 0);
		final Intent[] results = new Intent[1];
		// The search runs in the background, so the test polls for the started results activity.
		waitFor(() -> (results[0] = shadowOf(page).getNextStartedActivity()) != null);
		assertEquals(AdListActivity.class.getName(), results[0].getComponent().getClassName());
		final List<Ad> ads = results[0].getParcelableArrayListExtra("results");
		// countTotal is read as a short with -1 as default, so a missing extra shows -1; two
		// results with ids 101 and 102 are expected.
		assertEquals("2 ads: 101 102", results[0].getShortExtra("countTotal", (short) -1) + " ads: " + ads.get(0).getId() + " " + ads.get(1).getId());

		// a long press asks, then deletes that alert
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 1);
		// Confirming the dialog deletes the alert that was long-pressed, the middle one.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// Only the middle alert is gone; order is kept.
		assertEquals("[T3 Lyon, Location Villeurbanne]", stored(main).toString());

		// modify shows the checkboxes, cancel and delete selection; the ticked ones are deleted,
		// also once scrolled off screen and back
		for (int i = 1; i <= 10; i++) {
			// Ten more alerts make the list longer than the screen, so rows can scroll off and be
			// recycled.
			store(main, "Annecy " + i, TransactionTypeEnum.RENT, SearchTypeEnum.TYPE_ALL, 0, "Annecy (74000)", 0);
		}
		final Menu menu = ((Toolbar) page.findViewById(R.id.action_bar)).getMenu(); // what the action bar shows
		// Normal mode: only modify (0) is visible, while cancel (1) and delete selection (2) are
		// hidden.
		assertTrue(menu.findItem(0).isVisible() && !menu.findItem(1).isVisible() && !menu.findItem(2).isVisible());
		// Enters modify mode; advancing the looper lets the bar rebuild its menu.
		menu.performIdentifierAction(0, 0);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// In modify mode the visibility flips: modify hidden, cancel and delete shown.
		assertTrue(!menu.findItem(0).isVisible() && menu.findItem(1).isVisible() && menu.findItem(2).isVisible());
		assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.search_item_checkbox).getVisibility());
		list.getChildAt(0).findViewById(R.id.search_item_checkbox).performClick(); // T3 Lyon
		while (list.getFirstVisiblePosition() < 6) { // scrolled off screen, step by step, and back
			// Scrolls in 50-pixel steps until the first visible position reaches 6.
			list.scrollListBy(50);
		}
		// The recycled view of the ticked row must not carry its tick to another alert.
		assertEquals("[]", ticked(list).toString());
		while (list.getFirstVisiblePosition() > 0) {
			list.scrollListBy(-50);
		}
		// Back at the top, only the first alert shows its tick again.
		assertEquals("[T3 Lyon]", ticked(list).toString());
		// Deletes the selection.
		menu.performIdentifierAction(2, 0);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		final List<String> left = stored(main);
		// Two alerts left after the long press plus ten added make 12; deleting the ticked one
		// leaves 11, with the rent alert now first.
		assertEquals("Location Villeurbanne", left.get(0));
		assertEquals(11, left.size());
		// The adapter must drop the deleted alert too, not only storage.
		assertEquals(11, list.getAdapter().getCount());
		// After the delete the page returns to normal mode.
		assertTrue(menu.findItem(0).isVisible() && !menu.findItem(1).isVisible());
	}
}
