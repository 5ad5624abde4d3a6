/*
 * Robolectric tests of the library's C2DM push handling against the local backend, which records
 * each push-manager ("mpns") request. The first test covers the full registration path. A
 * registration broadcast is stored in shared preferences, the token is sent to the backend for a
 * device id, and at the next process start the stored token is sent again without a new
 * registration. The other tests cover a message broadcast that becomes a notification, and an
 * account that is linked through customdata.
 */
package com.pelvenor.utils.notifications;

import static com.pelvenor.solvimo.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.pelvenor.utils.AbstractApplicationTest;
import com.pelvenor.utils.LibraryApp;
import com.pelvenor.utils.R;
import com.pelvenor.utils.memory.MemoryProvider;
import com.pelvenor.utils.notifications.memory.C2DMMemory;
import com.pelvenor.utils.notifications.model.C2DMData;
import com.pelvenor.utils.notifications.receivers.C2DMReceiver;
import com.pelvenor.utils.notifications.tasks.LinkAccountToC2DMTask;

import stubs.backend.Backend;

@RunWith(RobolectricTestRunner.class)
@Config(application = LibraryApp.class)
public class PushNotificationTest {
	/**
	 * The two broadcast actions C2DMReceiver handles; the test sends them itself in place of the
	 * push service.
	 */
	private static final String REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	private static final String RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

	private final LibraryApp app = (LibraryApp) RuntimeEnvironment.getApplication();
	/**
	 * start returns the one server already running in this JVM, so its request files carry over
	 * between tests. Tests therefore compare request counts against the count taken just before
	 * they act.
	 */
	private final Backend backend = Backend.start();

	/** The caller's manifest entry for the receiver. */
	@Before
	public void registerReceiver() {
		// Both actions go through one filter. The flag form of registerReceiver is used, as newer
		// Android versions require an exported or not-exported flag for receivers registered at
		// runtime.
		final IntentFilter filter = new IntentFilter(REGISTRATION);
		filter.addAction(RECEIVE);
		app.registerReceiver(new C2DMReceiver(), filter, Context.RECEIVER_EXPORTED);
	}

	/** A broadcast of the push service. */
	private void pushService(String pAction, String pExtra, String pValue) {
		// Idling the main looper runs the receiver before this returns, so callers can assert
		// right away.
		app.sendBroadcast(new Intent(pAction).putExtra(pExtra, pValue));
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Records are read oldest first, so the newest is the last one; an empty list throws.
	 */
	private static Map<String, String> last(List<Map<String, String>> pRequests) {
		return pRequests.get(pRequests.size() - 1);
	}

	@Test
	public void theRegistrationIsStoredAndBoundOnThePushManagerThenRenewedAtTheNextStart() throws Exception {
		AbstractApplicationTest.installPushService(app);
		app.manageC2DM();
		// manageC2DM asks for a registration by starting the REGISTER service intent.
		assertEquals("com.google.android.c2dm.intent.REGISTER", shadowOf(app).getNextStartedService().getAction());
		// A new token each run. The backend numbers tokens by first appearance across the request
		// file it keeps, so a run that sees two distinct tokens already stored gets device id 3.
		final String token = "APA91b-" + System.nanoTime();
		pushService(REGISTRATION, "registration_id", token);
		final C2DMData data = PushNotificationProvider.getInstance().getData(app);
		// The device id arrives only after the backend has answered, on another thread.
		waitFor(() -> data.getDeviceId() != null);
		assertEquals(token, data.getRegistrationId());
		assertEquals(1, data.getRegisteredVersion());
		assertEquals(token, last(backend.requests("mpns")).get("token"));
		// No account is linked yet, so the custom data is an empty JSON object.
		assertEquals("{}", last(backend.requests("mpns")).get("customdata"));
		assertTrue(app.getSharedPreferences("c2dm", 0).getString("data", "").contains("\"deviceId\":\"" + data.getDeviceId()));

		final int sent = backend.requests("mpns").size();
		// Simulates a fresh process and runs onCreate again, which should send exactly one more
		// request.
		LibraryApp.newProcess();
		app.onCreate();
		waitFor(() -> backend.requests("mpns").size() == sent + 1);
		// No REGISTER intent is started this time; the stored token is sent again instead.
		assertNull(shadowOf(app).getNextStartedService());
		assertEquals(token, last(backend.requests("mpns")).get("token"));
		// The same token gets the same rank on the backend, so the device id is unchanged.
		assertEquals(data.getDeviceId(), PushNotificationProvider.getInstance().getData(app).getDeviceId());
	}

	@Test
	public void aMessageShowsANotificationOpeningTheConfiguredScreen() {
		final NotificationManager manager = app.getSystemService(NotificationManager.class);
		// A broadcast carrying only a4sid and no message must not post a notification.
		pushService(RECEIVE, "a4sid", "42");
		assertEquals(0, shadowOf(manager).size());
		pushService(RECEIVE, "message", "Nouvelle annonce à Lyon");
		// The message is posted as notification id 1.
		final Notification notification = shadowOf(manager).getNotification(1);
		assertEquals("Nouvelle annonce à Lyon", notification.tickerText.toString());
		assertEquals(app.getString(R.string.c2dm_notification_title), notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals(app.getString(R.string.c2dm_notification_intent_class),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void anAccountIsSentAsCustomDataWithTheRegistrationId() throws Exception {
		// The registration id must be committed to memory first, as the task sends it as the
		// token.
		final C2DMMemory memory = MemoryProvider.getInstance().getService(app, C2DMMemory.class);
		memory.getData().setRegistrationId("APA91b-account");
		memory.commit(app);
		final int sent = backend.requests("mpns").size();
		new LinkAccountToC2DMTask(app, "claire.martin@example.fr").launch();
		waitFor(() -> backend.requests("mpns").size() == sent + 1);
		assertEquals("APA91b-account", last(backend.requests("mpns")).get("token"));
		// The account is sent as a JSON object with an email field in customdata.
		assertEquals("{\"email\":\"claire.martin@example.fr\"}", last(backend.requests("mpns")).get("customdata"));
	}
}
