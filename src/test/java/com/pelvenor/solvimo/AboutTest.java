/*
 * Robolectric test of the about page: it opens the page from the main screen's info image, then
 * checks the intent fired by the logo, by the mail button and by the phone button. It also checks
 * that the phone button asks for confirmation before calling, and that the analytics hits gained
 * during these steps have the expected count and values. It also calls sendEmail directly to check
 * that two attachments reach the send intent's stream extra in insertion order.
 */
package com.pelvenor.solvimo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {

	@Test
	public void logoMailAndPhoneOfTheAboutPage() {
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.home_img_i).performClick();
		// The about activity is built from the intent the main screen started, so it gets the same
		// extras as when it opens at runtime.
		final AboutActivity about = Robolectric.buildActivity(AboutActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		final List<Map<String, String>> hits = com.google.android.gms.analytics.GoogleAnalytics.getInstance(about).hits;
		// The count is taken before any tap, so hits logged while opening the page are left out of
		// the final check.
		final int lBefore = hits.size();

		about.findViewById(R.id.dialog_plus_infos_image_logo).performClick();
		final Intent web = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW + " http://m.company.example/", web.getAction() + " " + web.getDataString());

		about.findViewById(R.id.dialog_plus_infos_btn_mail).performClick();
		// The mail button starts a chooser, and the send intent is read from its EXTRA_INTENT.
		final Intent mail = shadowOf(about).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] { about.getString(R.string.mail_pelvenor) }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		// LinkedHashMap keeps insertion order, so its key list can be compared with the stream
		// extra element by element.
		final Map<Uri, String> files = new LinkedHashMap<Uri, String>();
		files.put(Uri.parse("content://media/1"), "image/png");
		files.put(Uri.parse("content://media/2"), "image/png");
		com.pelvenor.solvimo.utils.Utils.sendEmail(about, null, "Photos", null, files, false);
		final Intent photos = shadowOf(about).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(new ArrayList<Uri>(files.keySet()), photos.getParcelableArrayListExtra(Intent.EXTRA_STREAM));

		about.findViewById(R.id.dialog_plus_infos_btn_phone).performClick();
		// A tap on the phone button starts no activity at first; it only shows a confirmation
		// dialog.
		assertNull(shadowOf(about).getNextStartedActivity());
		final AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Appeler 0123456789", shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Running the main looper lets the work posted by the positive button happen before the
		// call intent is read.
		ShadowLooper.idleMainLooper();
		final Intent call = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL + " tel:0123456789", call.getAction() + " " + call.getDataString());

		// Three new hits: the one at lBefore is the logo's, with keys &ec and &ea, and the one at
		// lBefore + 2 is the phone's, so one of the mail steps logs the middle hit.
		assertEquals(lBefore + 3, hits.size());
		assertEquals("pelvenor-contact web", hits.get(lBefore).get("&ec") + " " + hits.get(lBefore).get("&ea"));
		assertEquals("phone", hits.get(lBefore + 2).get("&ea"));
	}
}
