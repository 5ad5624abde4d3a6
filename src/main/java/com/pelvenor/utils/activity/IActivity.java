package com.pelvenor.utils.activity;

/**
 * Define the structure for an activity that may use an {@link IActivityListener}.
 */
public interface IActivity {

	/**
	 * Register a new listener to the activity.
	 * 
	 * @param pListener
	 *            the listener to link
	 */
	void addListener(IActivityListener pListener);
	
	/**
	 * Remove a listener from the activity.
	 * 
	 * @param pListener
	 *            the listener to unlink
	 */
	void removeListener(IActivityListener pListener);
}
