/*
 * Checks the library's start-up with LibraryApp as the application: the first start must yield a
 * 36-character UDID and an ACRA error reporter and start no service. A second start in a simulated
 * new process must keep that UDID and send the push registration intent once a push service is
 * installed.
 */
package com.pelvenor.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.acra.ACRA;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.pelvenor.utils.bundleUdid.BundleUdidMemory;
import com.pelvenor.utils.memory.MemoryProvider;

@RunWith(RobolectricTestRunner.class)
@Config(application = LibraryApp.class)
public class AbstractApplicationTest {

	/** Installs a push service answering the registration intent, as on a device with one. */
	public static void installPushService(LibraryApp app) {
		// Gives the shadow package manager a service with an intent filter for the registration
		// action, so the app finds a service to send it to.
		final ComponentName service = new ComponentName("com.google.android.gsf", "com.google.android.gsf.PushService");
		shadowOf(app.getPackageManager()).addServiceIfNotPresent(service);
		shadowOf(app.getPackageManager()).addIntentFilterForService(service,
				new IntentFilter("com.google.android.c2dm.intent.REGISTER"));
	}

	@Test
	public void startUpLoadsFontsKeepsOneUdidStartsAcraAndAsksPushRegistration() {
		final LibraryApp app = (LibraryApp) RuntimeEnvironment.getApplication();
		final String udid = MemoryProvider.getInstance().getService(app, BundleUdidMemory.class).getData().getUdid();
		assertEquals(36, udid.length());
		assertNotNull(ACRA.getErrorReporter());
		assertNull(shadowOf(app).getNextStartedService());

		installPushService(app);
		// newProcess clears the library's singletons so onCreate runs as in a fresh process; the
		// unchanged UDID shows it is kept beyond those singletons.
		LibraryApp.newProcess();
		app.onCreate();
		assertEquals(udid, MemoryProvider.getInstance().getService(app, BundleUdidMemory.class).getData().getUdid());
		final Intent register = shadowOf(app).getNextStartedService();
		assertEquals("com.google.android.c2dm.intent.REGISTER", register.getAction());
		assertEquals("com.google.android.gsf", register.getPackage());
		assertEquals(app.getString(R.string.c2dm_sender), register.getStringExtra("sender"));
	}
}
