/*
 * Checks analytics reporting through the GoogleAnalytics instance for the application, whose hits
 * and reports lists record what was sent. One test opens the legal page from the "more" tab and
 * stops it, expecting start and stop reports and a single screen-view hit. The other checks that
 * the app's GoogleAnalytics wrapper sends no hit when its context resolves the key resource to an
 * empty string, and one hit with the application's own resources.
 */
package com.pelvenor.solvimo.googleanalytics;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;

import com.pelvenor.solvimo.R;
import com.pelvenor.solvimo.plus.LegalActivity;
import com.pelvenor.solvimo.plus.PlusTabTest;

@RunWith(RobolectricTestRunner.class)
public class TrackingTest {

	/**
	 * One instance per test; its lists accumulate across tests, so each test compares sizes before
	 * and after.
	 */
	final com.google.android.gms.analytics.GoogleAnalytics sent =
			com.google.android.gms.analytics.GoogleAnalytics.getInstance(RuntimeEnvironment.getApplication());

	@Test
	public void screenStartAndStopReachTheAnalytics() {
		final int lHits = sent.hits.size(), lReports = sent.reports.size();
		// Pausing then stopping runs the lifecycle that produces the stop report.
		Robolectric.buildActivity(LegalActivity.class, PlusTabTest.tapRow(R.id.plus_activity_tablerow_legal)).setup().pause().stop();
		assertEquals(Arrays.asList("start LegalActivity", "stop LegalActivity"), sent.reports.subList(lReports, sent.reports.size()));
		assertEquals(lHits + 1, sent.hits.size());
		final Map<String, String> hit = sent.hits.get(lHits);
		// Reads the hit by its parameter keys for hit type, tracking id and screen name; the
		// screen name must be the activity's full class name.
		assertEquals("screenview UA-00000000-1 " + LegalActivity.class.getName(), hit.get("&t") + " " + hit.get("&tid") + " " + hit.get("&cd"));
	}

	@Test
	public void nothingIsSentWithAnEmptyKey() {
		final Context app = RuntimeEnvironment.getApplication();
		final Resources res = app.getResources();
		// Same assets, metrics and configuration as the application, overriding only the lookup of
		// the key string.
		final Resources noKey = new Resources(res.getAssets(), res.getDisplayMetrics(), res.getConfiguration()) {
			@Override
			public String getString(int id) {
				return id == R.string.ga_api_key ? "" : super.getString(id);
			}
		};
		final Context context = new ContextWrapper(app) {
			@Override
			public Resources getResources() {
				return noKey;
			}
		};
		// A copy, so the comparison below is not made against the live list itself.
		final List<Map<String, String>> before = List.copyOf(sent.hits);
		GoogleAnalytics.getInstance().trackEvent(context, "pelvenor-contact", "web", "", 0);
		assertEquals(before, sent.hits);
		// The same event with the application context must add exactly one hit.
		GoogleAnalytics.getInstance().trackEvent(app, "pelvenor-contact", "web", "", 0);
		assertEquals(before.size() + 1, sent.hits.size());
	}
}
