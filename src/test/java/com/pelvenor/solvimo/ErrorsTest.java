/*
 * Robolectric tests of how the tax-exemption form reports a failed send. With no connected network
 * it opens the network error page without reaching the backend; with the stub backend stopped it
 * shows the remote-access error dialog and stays open. filledForm gives both tests the same filled
 * form, and the backend is started again after the outage so later tests still find it.
 */
package com.pelvenor.solvimo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvenor.solvimo.plus.SolvimoTaxesActivity;

import stubs.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class ErrorsTest {

	@BeforeClass
	public static void backend() {
		Backend.start();
	}

	/** The tax-exemption form, filled in and ready to send. */
	static SolvimoTaxesActivity filledForm() {
		final SolvimoTaxesActivity form = Robolectric.buildActivity(SolvimoTaxesActivity.class).setup().get();
		((EditText) form.findViewById(R.id.plus_solvimo_taxes_name_textfield)).setText("Jean Petit");
		((EditText) form.findViewById(R.id.plus_solvimo_taxes_phone_textfield)).setText("0478222222");
		((EditText) form.findViewById(R.id.plus_solvimo_taxes_email_textfield)).setText("jean.petit@mail.example");
		((EditText) form.findViewById(R.id.plus_solvimo_taxes_cp_textfield)).setText("69003");
		return form;
	}

	@Test
	public void noNetworkOpensTheNetworkErrorPage() throws Exception {
		final SolvimoTaxesActivity form = filledForm();
		final ConnectivityManager cm = (ConnectivityManager) form.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Both Wi-Fi and mobile are marked disconnected, so no network counts as connected.
		for (int type : new int[] { ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE }) {
			shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0,
					false, NetworkInfo.State.DISCONNECTED));
		}
		// Counting the "taxes" requests before the click lets the last check prove nothing was
		// sent.
		final int lBefore = Backend.start().requests("taxes").size();
		form.findViewById(R.id.plus_solvimo_taxes_send_button).performClick();
		// A lambda cannot assign a local, so a one-element array carries the started intent out of
		// the wait.
		final Intent[] next = new Intent[1];
		TestWaits.waitFor(() -> (next[0] = shadowOf(form).getNextStartedActivity()) != null);
		final NetworkExceptionActivity page = Robolectric.buildActivity(NetworkExceptionActivity.class, next[0]).setup().get();
		// The error page's message is the first child of its content view.
		final TextView text = (TextView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(page.getString(R.string.no_network), text.getText().toString());
		assertEquals(lBefore, Backend.start().requests("taxes").size());
	}

	@Test
	public void serverDownShowsTheRemoteAccessError() throws Exception {
		final SolvimoTaxesActivity form = filledForm();
		// The finally restarts the backend even if the wait fails, so later tests have one.
		Backend.start().stop();
		try {
			form.findViewById(R.id.plus_solvimo_taxes_send_button).performClick();
			// A progress dialog is up while the send runs; the wait ends once the latest dialog is
			// something else.
			TestWaits.waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		} finally {
			Backend.start();
		}
		final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(form.getString(R.string.error_remote_data_access), shadowOf(dialog).getMessage().toString());
		// The error does not close the form.
		assertFalse(form.isFinishing());
	}
}
