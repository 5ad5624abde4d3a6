/*
 * Drives the favourites ("selection") tab through its ads and agencies lists. Favourites are
 * written through the Favorites singleton before the activity is built, openTab opens the tab, and
 * list contents arrive asynchronously, so each check waits with waitFor. Options menu items 0, 1
 * and 2 act as modify, cancel and delete selection, each invoked through menu(), which first
 * asserts the item is visible. The second test checks that a ticked agency keeps its tick when its
 * row is recycled by scrolling and is the only agency deleted.
 */
package com.pelvenor.solvimo.favorites;

import static com.pelvenor.solvimo.TestWaits.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.view.Menu;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.view.View;
import android.widget.ListView;

import com.pelvenor.solvimo.AdDetailActivity;
import com.pelvenor.solvimo.MainActivity;
import com.pelvenor.solvimo.R;
import com.pelvenor.solvimo.model.Ad;
import com.pelvenor.solvimo.model.Agency;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import stubs.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTabTest {

	/**
	 * Kept so a test can drive lifecycle steps, such as pause and resume, on the same activity.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity main;

	/**
	 * Root view of the selection tab's fragment, set by openTab; every list lookup goes through
	 * it.
	 */
	private View tab;

	@BeforeClass
	public static void backend() {
		// Runs once before all tests of the class.
		Backend.start();
	}

	/**
	 * Only the id is set; the tests use that id both to add favourites and to check
	 * isAgencyStored.
	 */
	private static Agency agency(int pId) {
		final Agency lAgency = new Agency();
		lAgency.setId(pId);
		return lAgency;
	}

	/** Stores the favourites, opens the "selection" tab and its ads or agencies list. */
	private void openTab(int pAgencies, boolean pShowAgencies) {
		// Ids run from 1 to pAgencies, so pAgencies = 3 stores agencies 1, 2 and 3 and 0 stores
		// none; they are written before the activity is built, so the tab finds them on its first
		// load.
		for (int lId = 1; lId <= pAgencies; lId++) {
			Favorites.getInstance().getAgencyFavorites().addAgency(RuntimeEnvironment.getApplication(), agency(lId));
		}
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("selection");
		// Drains the looper so the tab's fragment is attached before findFragmentByTag reads it.
		ShadowLooper.idleMainLooper();
		tab = main.getSupportFragmentManager().findFragmentByTag("selection").getView();
		if (pShowAgencies) {
			// Switches the tab from its ads list to its agencies list.
			tab.findViewById(R.id.favorites_switch_agencies).performClick();
			ShadowLooper.idleMainLooper();
		}
	}

	private void menu(int pId) {
		// Reads the options menu Robolectric recorded for the activity; the visibility check keeps
		// a test from selecting an item that the current mode hides.
		final Menu lMenu = shadowOf(main).getOptionsMenu();
		assertTrue(lMenu.findItem(pId).isVisible());
		// Goes through onMenuItemSelected with the options-panel feature id, the path a real menu
		// tap takes, then drains the looper so the mode change is applied.
		main.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, lMenu.findItem(pId));
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Returns the id of the ad at a group and child position; a child that is not an Ad throws
	 * ClassCastException.
	 */
	private static int id(ExpandableListAdapter pAds, int pGroup, int pChild) {
		return ((Ad) pAds.getChild(pGroup, pChild)).getId();
	}

	@Test
	public void favoriteAdsInBuyAndRentGroupsThenAgencies() throws Exception {
		// Ads 101 and 102 are marked for sale and 104 is not, so the list is expected to show two
		// children in group 0 and one in group 1.
		for (int lId : new int[] {101, 102, 104}) {
			final Ad lAd = new Ad();
			lAd.setId(lId);
			lAd.setAdSell(lId != 104);
			Favorites.getInstance().getAdFavorites().addAd(RuntimeEnvironment.getApplication(), lAd);
		}
		openTab(3, false);
		final ExpandableListView list = (ExpandableListView) tab.findViewById(R.id.favoritesAdsList);
		final ExpandableListAdapter ads = list.getExpandableListAdapter();
		waitFor(() -> ads.getChildrenCount(0) == 2 && ads.getChildrenCount(1) == 1);
		assertEquals(104, id(ads, 1, 0));
		// The label of the second sale ad comes back formatted, with a space as thousands
		// separator and the currency sign; the test never set a price.
		assertEquals("389 000 €", ((Ad) ads.getChild(0, 1)).getPriceLabel());

		// Flat positions count group headers too: 0 is the first header and 1 and 2 are ads 101
		// and 102, so this opens ad 102.
		list.performItemClick(list.getChildAt(2), 2, 0); // rows: Acheter, 101, 102, Louer, 104
		final Intent[] detail = new Intent[1];
		// A one-slot array lets the lambda hand the started intent out, since a lambda cannot
		// assign a local variable.
		waitFor(() -> (detail[0] = shadowOf(main).getNextStartedActivity()) != null);
		assertEquals(AdDetailActivity.class.getName(), detail[0].getComponent().getClassName());
		assertEquals(102, ((Ad) detail[0].getParcelableExtra("ad")).getId());

		menu(0); // modify: tick 101, then cancel
		list.getChildAt(1).findViewById(R.id.ad_item_checkbox).performClick();
		menu(1);
		menu(0); // modify, then back on screen: cancel while the list reloads
		controller.pause().resume();
		menu(1);
		// After the reload the list must be shown again before modify mode is re-entered.
		waitFor(() -> list.isShown());
		menu(0); // modify: tick 102, then delete the selection
		list.getChildAt(2).findViewById(R.id.ad_item_checkbox).performClick();
		// The tick on 101 was cancelled earlier, so only 102 is deleted, leaving 101 in group 0
		// and 104 in group 1.
		menu(2);
		waitFor(() -> ads.getChildrenCount(0) == 1 && ads.getChildrenCount(1) == 1);
		assertEquals(101, id(ads, 0, 0));
		// Leaving modify mode after the delete hides the delete item again.
		assertFalse(shadowOf(main).getOptionsMenu().findItem(2).isVisible());

		tab.findViewById(R.id.favorites_switch_agencies).performClick();
		ShadowLooper.idleMainLooper();
		final ListView agencies = (ListView) tab.findViewById(R.id.lv_search_agency);
		waitFor(() -> agencies.getAdapter().getCount() == 3);
		// Position 2 is the third stored agency, id 3; its name comes back from the loaded data,
		// not from the test.
		agencies.performItemClick(agencies.getChildAt(2), 2, 2);
		// Read without waiting, so the agency tap starts its activity synchronously.
		final Agency shown = shadowOf(main).getNextStartedActivity().getParcelableExtra("FIELD_AGENCY");
		assertEquals("Agence Grenoble Centre", shown.getName());
	}

	/** The agencies whose rows on screen show a tick. */
	private static List<Integer> ticked(ListView pAgencies) {
		// Child indexes restart at 0 after scrolling, so each on-screen child is mapped to its
		// adapter position by adding the first visible position; rows off screen are not seen.
		final List<Integer> lTicked = new ArrayList<Integer>();
		for (int i = 0; i < pAgencies.getChildCount(); i++) {
			if (((CheckBox) pAgencies.getChildAt(i).findViewById(R.id.agency_item_checkbox)).isChecked()) {
				lTicked.add(((Agency) pAgencies.getItemAtPosition(pAgencies.getFirstVisiblePosition() + i)).getId());
			}
		}
		return lTicked;
	}

	@Test
	public void theCheckedAgencyIsDeletedOnceTheListIsScrolled() throws Exception {
		// Seven agencies make the list long enough to scroll row 0 off screen.
		openTab(7, true);
		final ListView agencies = (ListView) tab.findViewById(R.id.lv_search_agency);
		waitFor(() -> agencies.getAdapter().getCount() == 7);
		// Kept by reference: entering modify mode reloads the list, and a different object at
		// position 0 shows the reload has finished.
		final Object shown = agencies.getAdapter().getItem(0);
		menu(0);
		waitFor(() -> agencies.getAdapter().getItem(0) != shown); // reloaded
		// Drains once more so the reloaded rows are laid out with their checkboxes before the tap.
		ShadowLooper.idleMainLooper();
		agencies.performItemClick(agencies.getChildAt(0), 0, 0); // ticks agency 1
		// scrolled off screen, step by step, and back: the rows are recycled
		while (agencies.getFirstVisiblePosition() < 3) {
			// Scrolls in 100-pixel steps until at least three rows are off the top, so the view of
			// agency 1 is reused for a later agency.
			agencies.scrollListBy(100);
		}
		// No row on screen may show a tick: the recycled view of agency 1 must not carry its
		// checked state to another agency.
		assertEquals("[]", ticked(agencies).toString());
		while (agencies.getFirstVisiblePosition() > 0) {
			agencies.scrollListBy(-100);
		}
		// Back at the top, the tick must show on agency 1 and on no other row.
		assertEquals("[1]", ticked(agencies).toString());
		// Deletes the selection; the wait below expects one agency fewer, 7 - 1 = 6.
		menu(2);
		waitFor(() -> agencies.getAdapter().getCount() == 6);
		// Only agency 1 is gone from storage, while agencies 2 through 7 remain.
		assertFalse(Favorites.getInstance().getAgencyFavorites().isAgencyStored(main, agency(1)));
		for (int lId = 2; lId <= 7; lId++) {
			assertTrue(Favorites.getInstance().getAgencyFavorites().isAgencyStored(main, agency(lId)));
		}
	}
}
