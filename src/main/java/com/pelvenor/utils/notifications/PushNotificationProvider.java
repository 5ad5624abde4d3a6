package com.pelvenor.utils.notifications;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.pelvenor.utils.memory.MemoryProvider;
import com.pelvenor.utils.notifications.memory.C2DMMemory;
import com.pelvenor.utils.notifications.model.C2DMData;
import com.pelvenor.utils.notifications.tasks.RegisterPhoneToC2DMTask;
import com.utils.mobistep.R;

/**
 * Entry point of the push notifications (C2DM): asks the push service for a registration id, which
 * comes back to {@link com.pelvenor.utils.notifications.receivers.C2DMReceiver}.
 */
public class PushNotificationProvider {

	private static final String TAG = PushNotificationProvider.class.getName();

	/** The push service's registration action, answered by the push service package. */
	private static final String ACTION_REGISTER = "com.google.android.c2dm.intent.REGISTER";
	private static final String PUSH_SERVICE_PACKAGE = "com.google.android.gsf";

	// Instance providing (singleton)
	private static PushNotificationProvider instance;

	/** The last registration error, cleared once the device is bound on the push manager server. */
	private String error;

	public static synchronized PushNotificationProvider getInstance() {
		if (instance == null) {
			instance = new PushNotificationProvider();
		}
		return (instance);
	}

	/**
	 * @return <code>true</code> when the device has a push service to register with
	 */
	public boolean isAvailable(Context pContext) {
		return !pContext.getPackageManager().queryIntentServices(buildRegisterIntent(), 0).isEmpty();
	}

	/**
	 * @return the stored registration data; the registration id is empty when none was received
	 */
	public C2DMData getData(Context pContext) {
		C2DMData lData = MemoryProvider.getInstance().getService(pContext, C2DMMemory.class).getData();
		if (lData.getRegistrationId() == null) {
			lData.setRegistrationId("");
		}
		return lData;
	}

	/**
	 * Ask the push service for a registration id, sent back in a REGISTRATION broadcast.
	 */
	public void askRegistration(Context pContext) {
		Intent lIntent = buildRegisterIntent();
		lIntent.putExtra("app", PendingIntent.getBroadcast(pContext, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
		lIntent.putExtra("sender", pContext.getString(R.string.c2dm_sender));
		pContext.startService(lIntent);
	}

	/**
	 * @return the task binding the stored registration id on the push manager server
	 */
	public RegisterPhoneToC2DMTask buildRegisterPhoneToC2DMTask(Context pContext) {
		return new RegisterPhoneToC2DMTask(pContext);
	}

	/**
	 * Registration refused by the push service (for example SERVICE_NOT_AVAILABLE); the next start asks
	 * again, since no registration id was stored.
	 */
	public void setError(Context pContext, String pError) {
		Log.e(TAG, "Push registration error: " + pError);
		error = pError;
	}

	/** The device is bound on the push manager server. */
	public void notifyRegistrationOk() {
		Log.d(TAG, "Push registration done" + (error != null ? " after error " + error : ""));
		error = null;
	}

	private Intent buildRegisterIntent() {
		Intent lIntent = new Intent(ACTION_REGISTER);
		lIntent.setPackage(PUSH_SERVICE_PACKAGE);
		return lIntent;
	}
}
