/*
 * Tests the rows of the "more" tab. tapRow builds a fresh main activity, switches to that tab,
 * clicks a row and returns the intent it started; the other helpers and tests build the target
 * activity from that intent. sendForm drives the three contact forms: it fills the fields, checks
 * the send button stays disabled while the third field holds an e-mail with ".example" removed,
 * restores it, sends, waits for the result dialog and returns the last request the backend
 * recorded under the given name. The remaining tests check the web page URL, the network and legal
 * texts and the share chooser.
 */
package com.pelvenor.solvimo.plus;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvenor.solvimo.MainActivity;
import com.pelvenor.solvimo.R;
import com.pelvenor.solvimo.TestWaits;
import com.pelvenor.solvimo.web.SolvimoWebBrowserActivity;

import stubs.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class PlusTabTest {

	@BeforeClass
	public static void backend() {
		Backend.start();
	}

	/** Taps a row of the "more" tab and returns the intent it started. */
	public static Intent tapRow(int pRowId) {
		// A new main activity on each call, so taps made by one test do not share an activity.
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("more");
		ShadowLooper.idleMainLooper();
		// The row is found from the activity because the tab's fragment view is attached once the
		// looper has run.
		main.findViewById(pRowId).performClick();
		// Returns null if the click started nothing.
		return shadowOf(main).getNextStartedActivity();
	}

	/** Opens the form of a row, types the values (a bad e-mail first), sends, answers OK; returns what the stand-in stored. */
	static Map<String, String> sendForm(int pRowId, Class<? extends Activity> pForm, String pStore, int pSend, int[] pFields,
			String... pValues) throws Exception {
		final Intent intent = tapRow(pRowId);
		assertEquals(pForm.getName(), intent.getComponent().getClassName());
		final Activity form = Robolectric.buildActivity(pForm, intent).setup().get();
		for (int i = 0; i < pFields.length; i++) {
			((EditText) form.findViewById(pFields[i])).setText(i == 2 ? pValues[i].replace(".example", "") : pValues[i]);
		}
		// Disabled while the e-mail has no full domain.
		assertFalse(form.findViewById(pSend).isEnabled());
		((EditText) form.findViewById(pFields[2])).setText(pValues[2]);
		assertTrue(form.findViewById(pSend).isEnabled());
		// Count before sending, so exactly one new request can be checked.
		final int lBefore = Backend.start().requests(pStore).size();
		form.findViewById(pSend).performClick();
		// The progress dialog is latest while sending; any other dialog, or null, ends the wait.
		TestWaits.waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		final List<Map<String, String>> stored = Backend.start().requests(pStore);
		// Sending must record exactly one request under pStore.
		assertEquals(lBefore + 1, stored.size());
		assertTrue(dialog.isShowing());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// The OK button must close the form.
		assertTrue(form.isFinishing());
		// The request just sent is the last one recorded.
		return stored.get(stored.size() - 1);
	}

	@Test
	public void newsRowLoadsTheNewsPage() {
		final Intent intent = tapRow(R.id.plus_activity_tablerow_news);
		final SolvimoWebBrowserActivity web = Robolectric.buildActivity(SolvimoWebBrowserActivity.class, intent).setup().get();
		// The shadow records WebView loads, so the last loaded URL is compared as a string.
		assertEquals("http://www.realty.example/apps/news.html",
				shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
	}

	@Test
	public void networkAndLegalRowsShowTheirPages() {
		// rows, texts and pages are parallel: index i pairs a row with its page's text resource
		// and activity class.
		final int[] rows = { R.id.plus_activity_tablerow_network, R.id.plus_activity_tablerow_legal };
		final int[] texts = { R.string.network_text, R.string.legal_text };
		final List<Class<? extends Activity>> pages = List.of(NetworkActivity.class, LegalActivity.class);
		for (int i = 0; i < rows.length; i++) {
			final Intent intent = tapRow(rows[i]);
			assertEquals(pages.get(i).getName(), intent.getComponent().getClassName());
			final Activity shown = Robolectric.buildActivity(pages.get(i), intent).setup().get();
			final ViewGroup content = (ViewGroup) shown.findViewById(android.R.id.content);
			// The text is read from the first child of the layout's root inside the content frame,
			// so each layout must begin with that text view.
			assertEquals(shown.getString(texts[i]), ((TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0)).getText().toString());
		}
	}

	@Test
	public void franchiseRequest() throws Exception {
		final Map<String, String> sent = sendForm(R.id.plus_activity_tablerow_devenir_franchise, DevenirFranchiseActivity.class,
				"franchise", R.id.plus_devenir_franchise_send_button,
				new int[] { R.id.plus_devenir_franchise_name_textfield, R.id.plus_devenir_franchise_phone_textfield,
						R.id.plus_devenir_franchise_email_textfield, R.id.plus_devenir_franchise_adress_textfield,
						R.id.plus_devenir_franchise_cp_textfield, R.id.plus_devenir_franchise_city_textfield },
				"Marie Dupont", "0478000000", "Marie.Dupont@mail.example", "12 rue de la République", "69002", "Lyon");
		// The expected order differs from the field order: the e-mail precedes the phone.
		assertEquals("Marie Dupont|Marie.Dupont@mail.example|0478000000|12 rue de la République|69002|Lyon", sent.get("nom") + "|"
				+ sent.get("mail") + "|" + sent.get("telephone") + "|" + sent.get("adresse") + "|" + sent.get("cp") + "|" + sent.get("ville"));
	}

	@Test
	public void managementRequest() throws Exception {
		final Map<String, String> sent = sendForm(R.id.plus_activity_tablerow_solvimo_management, SolvimoManagementActivity.class,
				"management", R.id.plus_solvimo_management_send_button,
				new int[] { R.id.plus_solvimo_management_name_textfield, R.id.plus_solvimo_management_phone_textfield,
						R.id.plus_solvimo_management_email_textfield, R.id.plus_solvimo_management_cp_textfield },
				"Paul Martin", "0475111111", "paul.martin@mail.example", "26000");
		// Only four fields here, so the e-mail is again at index 2, the position sendForm alters.
		assertEquals("Paul Martin|paul.martin@mail.example|0475111111|26000",
				sent.get("nom") + "|" + sent.get("mail") + "|" + sent.get("telephone") + "|" + sent.get("cp"));
	}

	@Test
	public void taxesRequest() throws Exception {
		final Map<String, String> sent = sendForm(R.id.plus_activity_tablerow_solvimo_taxes, SolvimoTaxesActivity.class,
				"taxes", R.id.plus_solvimo_taxes_send_button,
				new int[] { R.id.plus_solvimo_taxes_name_textfield, R.id.plus_solvimo_taxes_phone_textfield,
						R.id.plus_solvimo_taxes_email_textfield, R.id.plus_solvimo_taxes_cp_textfield },
				"Léa Roux", "0612345678", "lea-roux@mail.example", "69100");
		// The postcode is the fourth field; name, phone and e-mail keep indexes 0 to 2.
		assertEquals("Léa Roux|lea-roux@mail.example|0612345678|69100",
				sent.get("nom") + "|" + sent.get("mail") + "|" + sent.get("telephone") + "|" + sent.get("cp"));
	}

	@Test
	public void recommendRowSharesTheStoreLink() {
		final Intent chooser = tapRow(R.id.plus_activity_tablerow_recommand);
		// The row starts a chooser wrapping the actual send intent.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		final Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// The shared text must contain the store link to the app's package.
		assertTrue(send.getCharSequenceExtra(Intent.EXTRA_TEXT).toString()
				.contains("http://market.android.com/details?id=com.pelvenor.solvimo"));
	}
}
