package com.pelvenor.solvimo.googleanalytics;

import android.app.Activity;
import android.content.Context;

import com.pelvenor.solvimo.R;
import com.pelvenor.solvimo.googleanalytics.easytracker.EasyTracker;

/**
 * This class follows the singleton design pattern, providing utilities for
 * simply and cleanly using Google Analytics.
 * <p>
 * It wraps {@code EasyTracker} whenever an API key was provided in
 * resources, simply turning the object into a dummy when no API
 * key is found.
 *
 */
public class GoogleAnalytics {
	/**
	 * Singleton's instance
	 */
	private static GoogleAnalytics instance;

	
	/**
	 * Returns the instance of the class, in synchronized mode, to avoid
	 * concurrency issues.
	 *
	 * @return Unique instance of the singleton GoogleAnalytics
	 */
	public static synchronized GoogleAnalytics getInstance() {
		// Lazy creation under the class lock, so concurrent callers get the same instance.
		if (instance == null) {
			instance = new GoogleAnalytics();
		}

		return instance;
	}


	/**
	 * @return true if Google Analytics is available or not in the current application's resources
	 */
	public boolean isAvailable(final Context pContext) {
		// Every tracking method checks this first. The ga_api_key resource is read on each call,
		// and an empty key turns all tracking into no-ops.
		return pContext.getString(R.string.ga_api_key).length() > 0;
	}

	/**
	 * Uses Google Analytics utilities to track an Activity's
	 * onCreate method.
	 * <p>
	 * This method sets the tracker's context to the activity.
	 *
	 * @param pActivity The activity whose onCreate method is called.
	 */
	public void trackActivityOnCreate(final Activity pActivity) {
		if (this.isAvailable(pActivity)) {
			// This method and trackEvent give the tracker a context; the other methods pass the
			// activity or nothing.
			EasyTracker.getTracker().setContext(pActivity);
		}
	}

	/**
	 * Uses Google Analytics utilities to track an Activity's
	 * onStart method.
	 *
	 * @param pActivity The activity whose onStart method is called.
	 */
	public void trackActivityOnStart(final Activity pActivity) {
		if (this.isAvailable(pActivity)) {
			EasyTracker.getTracker().trackActivityStart(pActivity);
		}
	}

	/**
	 * Uses Google Analytics utilities to track an Activity's
	 * onStop method.
	 *
	 * @param pActivity The activity whose onStop method is called.
	 */
	public void trackActivityOnStop(final Activity pActivity) {
		if (this.isAvailable(pActivity)) {
			EasyTracker.getTracker().trackActivityStop(pActivity);
		}
	}

	/**
	 * Uses Google Analytics utilities for any retainNonConfigurationInstance
	 * that may occur.
	 *
	 * @param pActivity The activity used to check Google Analytics availability.
	 */
	public void trackActivityRetainNonConfigurationInstance(final Activity pActivity) {
		if (this.isAvailable(pActivity)) {
			EasyTracker.getTracker().trackActivityRetainNonConfigurationInstance();
		}
	}

	/**
	 * Sends the specified event to Google Analytics.
	 *
	 * @param pContext The context used to check Google Analytics availability.
	 * @param pCategory The category of the event.
	 * @param pAction The action of the event.
	 * @param pLabel The label of the event.
	 * @param pValue The value of the event.
	 */
	public void trackEvent(final Context pContext,
	                       final String pCategory,
	                       final String pAction,
	                       final String pLabel,
	                       final int pValue) {
		if (this.isAvailable(pContext)) {
			EasyTracker.getTracker().setContext(pContext);
			EasyTracker.getTracker()
			           .trackEvent(pCategory, pAction, pLabel, pValue);
		}
	}

}
