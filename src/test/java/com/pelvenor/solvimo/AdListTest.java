/*
 * Robolectric tests of the ad list screen, reached the way a user reaches it. The helpers fill the
 * search form, click launch and wait for the asynchronous loader to start the list, then build the
 * list from the started intent. Rows, count text, menu and sort dialog are then read back against
 * the stub backend's ads. Each sort or page change is handed back to the same list instance
 * through refetched, so a test keeps one activity across pages. The last test drives the adapter
 * alone to check that a row's tick stays bound to its ad.
 */
package com.pelvenor.solvimo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvenor.solvimo.model.Ad;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class AdListTest {

	@BeforeClass
	public static void backend() {
		// Started once before any test of the class, since the list tests load their ads from it.
		Backend.start();
	}

	/** The search form as the search UI hands it the picked places. */
	static AdSearchActivity search(final int pButton, final String... pPlaces) {
		final ActivityController<AdSearchActivity> lController = Robolectric.buildActivity(AdSearchActivity.class,
				new Intent().putExtra(AdSearchActivity.SEARCH_TYPE_KEY, pButton)).setup();
		// Each place arrives as its own ACTION_VIEW intent after setup, so places accumulate in
		// call order; the name goes into the JSON unescaped, so it must hold no double quote.
		for (final String lPlace : pPlaces) {
			lController.newIntent(new Intent(Intent.ACTION_VIEW).putExtra(SearchManager.EXTRA_DATA_KEY, "{\"name\":\"" + lPlace + "\"}"));
		}
		return lController.get();
	}

	/** Launch, then the list screen the loader opens. */
	static ActivityController<AdListActivity> launch(final AdSearchActivity pSearch) throws Exception {
		pSearch.findViewById(R.id.btn_launch_search).performClick();
		// The loader works off the main thread, so the test polls with peek, which leaves the
		// intent queued, and only then takes it with get.
		TestWaits.waitFor(() -> shadowOf(pSearch).peekNextStartedActivityForResult() != null);
		return Robolectric.buildActivity(AdListActivity.class, shadowOf(pSearch).getNextStartedActivityForResult().intent).setup();
	}

	static View row(final AdListActivity pList, final int pRow) {
		final ListView lView = (ListView) pList.findViewById(R.id.lvListe);
		// Adapter position 0 is an extra row ahead of the ads, so ad pRow sits at pRow + 1; a null
		// convertView makes the adapter inflate a fresh row instead of reusing one.
		return lView.getAdapter().getView(pRow + 1, null, lView);
	}

	static String row(final AdListActivity pList, final int pRow, final int pId) {
		return ((TextView) row(pList, pRow).findViewById(pId)).getText().toString();
	}

	static String count(final AdListActivity pList) {
		return ((TextView) pList.findViewById(R.id.result_text)).getText().toString();
	}

	@Test
	public void resultsListTheAdsMatchingTheCriteria() throws Exception {
		final AdSearchActivity lSearch = search(AdSearchActivity.SEARCH_TYPE_BUY, "Lyon", "Villeurbanne");
		AdSearchTest.pick(lSearch, R.id.t_type_bien, 2);
		// a budget up to 300 000 €
		AdSearchTest.range(lSearch, R.id.t_budget, AdSearchBudgetActivity.class, R.id.budget_min_bar, 0, R.id.budget_max_bar, 11, R.id.btn_budget_ok);
		final AdListActivity lList = launch(lSearch).get();

		assertEquals("3 biens en vente sur Lyon, Villeurbanne", count(lList));
		// Three ads give five adapter rows: one extra row before the ads and one after, the same
		// two that prices skips.
		assertEquals(5, ((ListView) lList.findViewById(R.id.lvListe)).getAdapter().getCount());
		assertEquals("245 000 €", row(lList, 0, R.id.search_ad_item_price));
		assertEquals("Lyon (69001)", row(lList, 0, R.id.search_ad_item_location));
		assertEquals("Appartement 3 pièces", row(lList, 0, R.id.search_ad_item_category));
		assertEquals("58 m²", row(lList, 0, R.id.search_ad_item_surface));
		assertEquals("Villeurbanne (69100)", row(lList, 1, R.id.search_ad_item_location));
		assertEquals("285 000 €", row(lList, 2, R.id.search_ad_item_price));
		final ImageView lThumb = (ImageView) row(lList, 0).findViewById(R.id.search_ad_item_thumb);
		assertEquals("http://www.media.example/public/YOUR_ACCOUNT_KEY/ads/ad-a.png", lThumb.getTag());
		// The tag holds the image address at once, but the bitmap loads later, so the test waits
		// until the drawable is a bitmap 64 pixels wide.
		TestWaits.waitFor(() -> ((BitmapDrawable) lThumb.getDrawable()).getBitmap().getWidth() == 64);

		final AdSearchActivity lParking = search(AdSearchActivity.SEARCH_TYPE_RENT, "Grenoble");
		AdSearchTest.pick(lParking, R.id.t_type_bien, 6);
		final AdListActivity lNone = launch(lParking).get();
		// A rent search for type 6 in Grenoble matches nothing, and the count text switches to its
		// empty wording.
		assertEquals("Aucun bien en location sur Grenoble", count(lNone));
	}

	/** The list's menu as the action bar shows it; a tap on pItem (0 = none). */
	static Menu menu(final AdListActivity pList, final int pItem) {
		final RoboMenu lMenu = new RoboMenu(pList);
		pList.onCreateOptionsMenu(lMenu);
		// Preparing after creating, as the platform does, sets the enabled state of the page items
		// for the current page.
		pList.onPrepareOptionsMenu(lMenu);
		if (pItem > 0) {
			pList.onOptionsItemSelected(lMenu.findItem(pItem));
		}
		return lMenu;
	}

	/** The list the loader re-fetched, handed to the shown list (singleTop) as the platform does. */
	static void refetched(final ActivityController<AdListActivity> pList) throws Exception {
		TestWaits.waitFor(() -> shadowOf(pList.get()).peekNextStartedActivityForResult() != null);
		// newIntent delivers the re-fetched list to the running controller, so pList.get() stays
		// the same object and the test keeps reading lList.
		pList.newIntent(shadowOf(pList.get()).getNextStartedActivityForResult().intent);
	}

	static String prices(final AdListActivity pList) {
		final ListView lView = (ListView) pList.findViewById(R.id.lvListe);
		final StringBuilder lPrices = new StringBuilder();
		// The bound count - 2 drops the extra rows at both ends; the four-row second Marseille
		// page yields two prices.
		for (int i = 0; i < lView.getAdapter().getCount() - 2; i++) {
			lPrices.append(row(pList, i, R.id.search_ad_item_price)).append(';');
		}
		return lPrices.toString();
	}

	@Test
	public void sortAndPages() throws Exception {
		final ActivityController<AdListActivity> lController = launch(search(AdSearchActivity.SEARCH_TYPE_BUY, "Marseille"));
		final AdListActivity lList = lController.get();
		assertEquals("30 / 32 biens en vente sur Marseille", count(lList));
		assertEquals("225 200 €", row(lList, 0, R.id.search_ad_item_price));
		// Only 30 of the 32 ads fit on the first page; item 3, which later leads back to that
		// page, starts disabled.
		assertFalse(menu(lList, 0).findItem(3).isEnabled());

		// price, highest first
		menu(lList, 2);
		// Dialog item 3 sorts by price, highest first, and makes the list re-fetch.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		refetched(lController);
		assertEquals("753 400 €", row(lList, 0, R.id.search_ad_item_price));
		assertTrue(menu(lList, 4).findItem(4).isEnabled());
		refetched(lController);
		assertEquals("30-32 / 32 biens en vente sur Marseille", count(lList));
		assertEquals("22 000 €;17 000 €;", prices(lList));
		final Menu lLast = menu(lList, 0);
		assertFalse(lLast.findItem(4).isEnabled());
		assertTrue(lLast.findItem(3).isEnabled());
		// Item 3 returns to the first page, and the price order chosen earlier still holds, as 753
		// 400 € leads again.
		menu(lList, 3);
		refetched(lController);
		assertEquals("30 / 32 biens en vente sur Marseille", count(lList));
		assertEquals("753 400 €", row(lList, 0, R.id.search_ad_item_price));
	}

	@Test
	public void aRecycledRowKeepsTheTickOfItsFormerAd() {
		final AdListActivity lList = Robolectric.buildActivity(AdListActivity.class).setup().get();
		final Ad lFirst = new Ad(), lSecond = new Ad();
		// Positions here index the ads directly, without the offset row applies.
		final AdLazyAdapter lAdapter = new AdLazyAdapter(lList, new ArrayList<Ad>(Arrays.asList(lFirst, lSecond)), true);
		final View lRow = lAdapter.getView(0, null, null);
		((CheckBox) lRow.findViewById(R.id.ad_item_checkbox)).setChecked(true);
		// Reusing the ticked row for the second ad must not move the tick: it is kept per ad, not
		// per view.
		lAdapter.getView(1, lRow, null);
		assertTrue(lAdapter.getChecked(lFirst));
		assertFalse(lAdapter.getChecked(lSecond));
	}
}
