package com.pelvenor.utils.activity;

import static com.pelvenor.solvimo.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.net.ConnectivityManager;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.pelvenor.utils.LibraryApp;
import com.pelvenor.utils.R;
import com.pelvenor.utils.async.AbstractNetworkTask;
import com.pelvenor.utils.async.ProgressDialogLoadingHandler;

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
		final CountDownLatch answer = new CountDownLatch(1);

		CallerTask(CallerActivity pActivity) {
			super(pActivity, new ProgressDialogLoadingHandler());
		}

		@Override
		protected int executeNetworkRequest() throws Exception {
			publishProgress(R.string.loading_dialog_title);
			answer.await(60, TimeUnit.SECONDS);
			throw new IOException("Serveur injoignable");
		}

		@Override
		protected void handleResult() {
		}
	}

	private static String message(AlertDialog pDialog) {
		return shadowOf(pDialog).getMessage().toString();
	}

	@Test
	public void aTaskRunsUnderAProgressDialogAndItsErrorIsShown() throws Exception {
		final CallerActivity activity = Robolectric.buildActivity(CallerActivity.class).setup().get();
		assertTrue(GoogleAnalytics.getInstance(activity).reports.contains("start CallerActivity"));
		final CallerTask task = new CallerTask(activity);
		task.launch();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing());
		final ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		task.answer.countDown();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != progress);
		assertTrue(!progress.isShowing());
		assertEquals("Serveur injoignable", message(ShadowAlertDialog.getLatestAlertDialog()));
	}

	@Test
	public void withoutNetworkTheTaskTellsTheDataCannotBeReached() throws Exception {
		final CallerActivity activity = Robolectric.buildActivity(CallerActivity.class).setup().get();
		shadowOf(activity.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		shadowOf(activity.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		new CallerTask(activity).launch();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals(activity.getString(R.string.error_data_access), message(ShadowAlertDialog.getLatestAlertDialog()));
	}
}
