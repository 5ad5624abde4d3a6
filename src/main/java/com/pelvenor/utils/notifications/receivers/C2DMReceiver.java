/*
 * Handles C2DM broadcasts by dispatching on the intent action in onReceive. Registration results
 * are saved to C2DMMemory and forwarded to the server through a register task. Incoming messages
 * without an "a4sid" extra become a status bar notification. handleRegistration calls
 * sendRegistration only when registration succeeds, and sendRegistration writes memory before
 * launching the task, which reads the registration id back from memory.
 */
package com.pelvenor.utils.notifications.receivers;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.pelvenor.utils.memory.MemoryProvider;
import com.pelvenor.utils.notifications.PushNotificationProvider;
import com.pelvenor.utils.notifications.memory.C2DMMemory;
import com.pelvenor.utils.notifications.model.C2DMData;
import com.utils.mobistep.R;

import java.util.Random;

/**
 * This class is used to receive and handle push
 *
 */
public class C2DMReceiver extends BroadcastReceiver {

	/**
	 * String representation of a random long
	 */
	private static final String TOKEN = Long.toBinaryString(new Random().nextLong());
	private static final String TAG = C2DMReceiver.class.getName();
	
	/**
	 * Handle a push
	 * @param pContext
	 * @param pIntent
	 */
	public void handleMessage(Context pContext, Intent pIntent) {
		Bundle lExtra = pIntent.getExtras();
		// Messages carrying an "a4sid" extra are skipped here. A message with no extras at all
		// still produces a notification, with null text.
		if(lExtra == null || lExtra.get("a4sid") == null){
			String lData = pIntent.getStringExtra("message");
			Log.d(TAG, "Handles: "+lData);				
			String lTitle = pContext.getString(R.string.c2dm_notification_title);
			NotificationManager lManager = (NotificationManager) pContext.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification lNotif = new Notification(R.drawable.ic_launcher, lData, System.currentTimeMillis());
			Class<?> lClass;
			try {
				// The activity to open is named in a string resource. If that class cannot be
				// found, the stack trace is printed and no notification is posted.
				lClass = Class.forName(pContext.getString(R.string.c2dm_notification_intent_class));
				Intent lNotificationIntent = new Intent(pContext, lClass);
				PendingIntent lPending = PendingIntent.getActivity(pContext, 0, lNotificationIntent, 0);
				lNotif.setLatestEventInfo(pContext, lTitle, lData, lPending);
			    lNotif.flags |= Notification.FLAG_AUTO_CANCEL;
			    // Using the fixed id 1 means each new message replaces the previous notification
			    // instead of adding another.
			    lManager.notify(1, lNotif);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
		
	}
	
	@Override
	public void onReceive(Context pContext, Intent pIntent) {
		Log.d(TAG, "onC2DMReceive");
		// Any other action is ignored.
		if(pIntent.getAction().equals("com.google.android.c2dm.intent.REGISTRATION")){
			handleRegistration(pContext, pIntent);
		}else if(pIntent.getAction().equals("com.google.android.c2dm.intent.RECEIVE")){
			handleMessage(pContext, pIntent);
		}
		
	}
	
	/**
	 * Send registration to the server
	 * @param pContext
	 * @param pRegistrationId
	 */
	public void sendRegistration(Context pContext, final String pRegistrationId){
		final C2DMData lData = MemoryProvider.getInstance().getService(pContext, C2DMMemory.class).getData();
		lData.setRegistrationId(pRegistrationId);
		// Stores the current version code with the id, so the saved registration records which
		// build obtained it.
		lData.setRegisteredVersion(getAppVersion(pContext));
		MemoryProvider.getInstance().getService(pContext, C2DMMemory.class).setData(pContext, lData);
		// Launched only after setData, because the register task reads the registration id from
		// memory rather than taking it as an argument.
		PushNotificationProvider.getInstance().buildRegisterPhoneToC2DMTask(pContext).launch();
		
	}
	
	/**
	 * Return app version code
	 * @param pContext
	 * @return
	 */
	private static int getAppVersion(Context pContext) {
	    try {
	        PackageInfo packageInfo = pContext.getPackageManager()
	                .getPackageInfo(pContext.getPackageName(), 0);
	        return packageInfo.versionCode;
	    } catch (PackageManager.NameNotFoundException e) {
	        // The checked exception is rethrown as an unchecked one, so callers such as
	        // sendRegistration do not have to handle it.
	        throw new RuntimeException("Could not get package name: " + e);
	    }
	}
	
	/**
	 * handle registration
	 * @param pContext
	 * @param pIntent
	 */
	private void handleRegistration(Context pContext, Intent pIntent) {
		final String registration = pIntent.getStringExtra("registration_id"); 
		Log.d(TAG, "received registration id: " + registration);
		String error = pIntent.getStringExtra("error");
        // An error extra takes precedence over the other extras. The error is passed to the
        // provider and nothing is stored.
        if (error != null) {
            Log.d(TAG, "registration failed: " + error);
            PushNotificationProvider.getInstance().setError(pContext, error);
        } else if (pIntent.getStringExtra("unregistered") != null) {
            Log.d(TAG, "Unregistred");
        } else if (registration != null) {
            // Send the registration ID to the server that is sending the messages.
        	Log.d(TAG, "registration done / send mpns request");
    		sendRegistration(pContext, registration);
        }
    }
}
