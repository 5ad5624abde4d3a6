/*
 * Robolectric tests of how AbstractActivity and its network tasks behave toward the user. A task
 * runs under a progress dialog, and the message of its exception then appears in an alert dialog.
 * With no network, the alert instead shows the library's error_data_access text. A differed task
 * waits until a connectivity broadcast reports a network, and a task whose screen was destroyed in
 * the meantime never runs. The screen's start is checked in the analytics reports.
 */
package com.pelvenor.utils.activity;

import static com.pelvenor.solvimo.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.DetailedState;
import android.net.NetworkInfo.State;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.pelvenor.utils.LibraryApp;
import com.pelvenor.utils.R;
import com.pelvenor.utils.async.AbstractDifferedNetworkTask;
import com.pelvenor.utils.async.AbstractNetworkTask;
import com.pelvenor.utils.async.ProgressDialogLoadingHandler;

/**
 * Each test runs with LibraryApp as the application, so the activities see the library's resources
 * and application setup.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LibraryApp.class)
public class AbstractActivityTest {

	/** A caller's screen. */
	public static class CallerActivity extends AbstractActivity {
		@Override
		public int getLayoutId() {
			return R.layout.adapter_item;
		}
	}

	/** A caller's task: shows its progress, then fails as an unreachable server does. */
	static class CallerTask extends AbstractNetworkTask {
		/**
		 * Holds the request on the background thread until the test has caught the progress
		 * dialog. countDown in the test releases it; if nobody counts down, await gives up after
		 * 60 s and the task throws all the same.
		 */
		final CountDownLatch answer = new CountDownLatch(1);

		CallerTask(CallerActivity pActivity) {
			// The test expects this handler to put up a ProgressDialog while the task runs.
			super(pActivity, new ProgressDialogLoadingHandler());
		}

		@Override
		protected int executeNetworkRequest() throws Exception {
			// Publishing a string id is what the test waits on: a ProgressDialog that is showing.
			publishProgress(R.string.loading_dialog_title);
			answer.await(60, TimeUnit.SECONDS);
			// This message is the exact text the first test expects in the error dialog.
			throw new IOException("Serveur injoignable");
		}

		@Override
		protected void handleResult() {
		}
	}

	/**
	 * Clears the Wi-Fi and mobile network infos in the shadow ConnectivityManager, so neither
	 * connection type reports a network.
	 */
	private static void offline(CallerActivity pActivity) {
		shadowOf(pActivity.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		shadowOf(pActivity.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
	}

	private static String message(AlertDialog pDialog) {
		return shadowOf(pDialog).getMessage().toString();
	}

	@Test
	public void aTaskRunsUnderAProgressDialogAndItsErrorIsShown() throws Exception {
		// setup() drives the activity through create, start and resume, which is where the start
		// report checked on the next line is recorded.
		final CallerActivity activity = Robolectric.buildActivity(CallerActivity.class).setup().get();
		assertTrue(GoogleAnalytics.getInstance(activity).reports.contains("start CallerActivity"));
		final CallerTask task = new CallerTask(activity);
		task.launch();
		// The dialog must be both a ProgressDialog and showing before the test lets the request go
		// on; otherwise the error could come first.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing());
		final ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		task.answer.countDown();
		// ProgressDialog is itself an AlertDialog, so the latest alert dialog stays the progress
		// dialog until the error dialog replaces it.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != progress);
		assertTrue(!progress.isShowing());
		assertEquals("Serveur injoignable", message(ShadowAlertDialog.getLatestAlertDialog()));
	}

	@Test
	public void withoutNetworkTheTaskTellsTheDataCannotBeReached() throws Exception {
		final CallerActivity activity = Robolectric.buildActivity(CallerActivity.class).setup().get();
		// Goes offline before launching, so the failure comes from the missing network rather than
		// from the request's own IOException.
		offline(activity);
		new CallerTask(activity).launch();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals(activity.getString(R.string.error_data_access), message(ShadowAlertDialog.getLatestAlertDialog()));
	}

	/**
	 * Launches a differed task on the given screen and returns a flag that turns true only once
	 * its request actually runs. The flag is read later, after the network state changes.
	 */
	private static AtomicBoolean differed(CallerActivity pActivity) {
		final AtomicBoolean ran = new AtomicBoolean();
		new AbstractDifferedNetworkTask(pActivity, null) {
			@Override
			protected int executeNetworkRequest() {
				ran.set(true);
				// A successful result, so no error dialog should follow; the last assertion of the
				// test relies on this.
				return ERROR_NONE;
			}

			@Override
			protected void handleResult() {
			}
		}.launch();
		return ran;
	}

	@Test
	public void aDifferedTaskWaitsForTheNetwork() throws Exception {
		final CallerActivity activity = Robolectric.buildActivity(CallerActivity.class).setup().get();
		offline(activity);
		// a task whose screen is gone before the network comes back never runs
		final ActivityController<CallerActivity> gone = Robolectric.buildActivity(CallerActivity.class).setup();
		final AtomicBoolean dropped = differed(gone.get());
		// Destroys the first screen while the device is still offline, so its task is pending when
		// its screen goes away.
		gone.pause().stop().destroy();
		final AtomicBoolean ran = differed(activity);
		// Offline, so the task of the live screen must not have run yet.
		assertFalse(ran.get());
		shadowOf(activity.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
				ShadowNetworkInfo.newInstance(DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, State.CONNECTED));
		// Changing the shadow's network info is not followed by a broadcast here, so the test
		// sends the connectivity broadcast itself.
		activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		waitFor(ran::get);
		// Checked only after ran is true, so the broadcast has been handled by then, and the task
		// of the destroyed screen stayed dropped.
		assertFalse(dropped.get());
		assertTrue(ShadowAlertDialog.getShownDialogs().isEmpty());
	}
}
