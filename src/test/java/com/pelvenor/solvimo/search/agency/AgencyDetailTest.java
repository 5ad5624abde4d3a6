/*
 * Drives the agency detail screen under Robolectric against a stubbed backend. Each test finds an
 * agency by text search, opens its detail screen from the intent the app builds, then presses
 * buttons and checks the dialog or started screen. Screens reached from the detail screen, such as
 * the map and the ad list, are built from the intents captured from its shadow, so the steps run
 * in order.
 */
package com.pelvenor.solvimo.search.agency;

import static com.pelvenor.solvimo.TestWaits.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.pelvenor.solvimo.AdListActivity;
import com.pelvenor.solvimo.R;
import com.pelvenor.solvimo.favorites.Favorites;
import com.pelvenor.solvimo.model.Agency;
import com.pelvenor.solvimo.services.ServiceProvider;
import com.pelvenor.solvimo.web.SolvimoWebBrowserActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import stubs.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class AgencyDetailTest {

	/**
	 * Runs once, before any activity is built, since detailOf's search reads from the stubbed
	 * backend.
	 */
	@BeforeClass
	public static void backend() {
		Backend.start();
	}

	/**
	 * Creates, starts and resumes the detail activity for the first agency the text search
	 * returns; get(0) throws if the search finds none.
	 */
	private static AgencyDetailActivity detailOf(String pSearched) throws Exception {
		final Agency lAgency = ServiceProvider.getInstance().getAgencyService()
				.searchFromText(RuntimeEnvironment.getApplication(), pSearched).get(0);
		final Intent lIntent = new Intent(RuntimeEnvironment.getApplication(), AgencyDetailActivity.class);
		AgencyDetailActivity.buildIntent(lIntent, lAgency);
		return Robolectric.buildActivity(AgencyDetailActivity.class, lIntent).setup().get();
	}

	/**
	 * Drains the main looper after the click so posted work runs, then returns the next started
	 * activity, or null when the click only opened a dialog.
	 */
	private static Intent click(AgencyDetailActivity pDetail, int pButton) {
		pDetail.findViewById(pButton).performClick();
		ShadowLooper.idleMainLooper();
		return shadowOf(pDetail).getNextStartedActivity();
	}

	@Test
	public void detailButtonsCallMailReviewFavoriteMapAndAds() throws Exception {
		final AgencyDetailActivity detail = detailOf("Grenoble");
		assertEquals("8 place Grenette", ((TextView) detail.findViewById(R.id.search_agency_item_address)).getText().toString());

		// The phone button only asks for confirmation; the dial intent starts when the dialog's
		// positive button is pressed.
		assertNull(click(detail, R.id.btn_phoneto));
		final AlertDialog call = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Appeler 04 76 46 12 34", shadowOf(call).getMessage());
		call.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("tel:04 76 46 12 34", shadowOf(detail).getNextStartedActivity().getData().toString());

		// The started intent wraps the send intent in EXTRA_INTENT, so action and address are read
		// from the inner one.
		final Intent mail = click(detail, R.id.btn_mailto).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("grenoble@realty.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

		final Intent review = click(detail, R.id.btn_clients_review);
		assertEquals(SolvimoWebBrowserActivity.class.getName(), review.getComponent().getClassName());
		assertEquals("http://www.immobilier-grenoble.immoplus.example/avis-clients-agence-grenoble", review.getStringExtra("key_url"));

		// One click stores the agency in favorites and relabels the button with its remove text.
		click(detail, R.id.btn_agency_selection);
		assertTrue(Favorites.getInstance().getAgencyFavorites().isAgencyStored(detail, detail.agency));
		assertEquals(detail.getString(R.string.agency_detail_remove_to_favorites),
				((Button) detail.findViewById(R.id.btn_agency_selection)).getText().toString());

		// The map opens only after a location fix, which answerLocation supplies before returning
		// the intent the detail screen starts.
		detail.findViewById(R.id.btn_loc).performClick();
		final AgencySearchMapActivity map = Robolectric.buildActivity(AgencySearchMapActivity.class,
				AgencySearchTest.answerLocation(detail, 45.76, 4.84)).setup().get();
		final ItemizedOverlay<?> pins = (ItemizedOverlay<?>) ((MapView) map.findViewById(R.id.mapview)).getOverlays().get(1);
		assertEquals(1, pins.size());
		assertEquals("Agence Grenoble Centre", pins.getItem(0).getTitle());

		// The ad list does not start at once on the click, so the started intent is polled with
		// waitFor.
		detail.findViewById(R.id.btn_annonces_count).performClick();
		final Intent[] toAds = new Intent[1];
		waitFor(() -> (toAds[0] = shadowOf(detail).getNextStartedActivity()) != null);
		final AdListActivity ads = Robolectric.buildActivity(AdListActivity.class, toAds[0]).setup().get();
		assertEquals(6 + 2, ((ListView) ads.findViewById(R.id.lvListe)).getAdapter().getCount()); // header and footer
		assertEquals("6 biens dans l'agence", ((TextView) ads.findViewById(R.id.result_text)).getText().toString());
	}

	@Test
	public void agencyWithoutCoordinatesIsNotShownOnTheMap() throws Exception {
		final AgencyDetailActivity detail = detailOf("Valence");
		// Without coordinates the location button starts nothing and shows a message dialog
		// instead.
		assertNull(click(detail, R.id.btn_loc));
		assertEquals("Cette agence n'est pas géolocalisable.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}
}
