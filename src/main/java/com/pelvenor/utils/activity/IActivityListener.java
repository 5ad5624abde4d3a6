package com.pelvenor.utils.activity;

import android.app.Activity;

/**
 * Listener to manage the different step of the lifecycle of an activity.
 */
public interface IActivityListener {
	
	/**
	 * Handle the destroy cycle of an activity.
	 * 
	 * @param pContext
	 *            the destroyed context
	 */
	void handleDestroy(Activity pContext);
	
	/**
	 * Handle the pause cycle of an activity.
	 * 
	 * @param pActivity
	 *            the paused activity
	 */
	void handlePause(Activity pActivity);
	
	/**
	 * Handle the resume cycle of an activity.
	 * 
	 * @param pActivity
	 *            the resumed activity
	 */
	void handleResume(Activity pActivity);
}
