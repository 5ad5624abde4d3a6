/*
 * Shows the data-loading message and creates an empty alert list without making any remote call.
 * executeRequest returns ERROR_NONE unless those steps throw, and handleResult performs no action
 * for any activity.
 */
package com.pelvenor.solvimo.tasks;

import android.app.Activity;
import android.util.Log;

import com.pelvenor.solvimo.HomeFragment;
import com.pelvenor.solvimo.R;
import com.pelvenor.solvimo.model.FinalizedAlert;

import java.util.ArrayList;
import java.util.List;

/**
 * Prepares the alert list.
 *
 */
public class AlertsListingLoaderTask extends AbstractNetworkTask<Void> {
	
	private static final String TAG = AlertsListingLoaderTask.class.getCanonicalName();

	/**
	 * Replaced with a new empty list on each run.
	 */
	private List<FinalizedAlert> alertList;
	
	public AlertsListingLoaderTask(final Activity pActivity) {
		super(pActivity);
	}
	
	@Override
	protected int executeRequest(final Void... params) throws Exception {
		// Defaults to ERROR_NONE since no request is made; only an exception changes it.
		int lReturnCode = ERROR_NONE;
		try {
			this.publishProgress(R.string.data_in_progress);
			alertList = new ArrayList<FinalizedAlert>();
		} catch (final Exception e) {
			Log.e(TAG, e.getMessage());
			lReturnCode = ERROR_REMOTE_ACCESS;
		}
		return lReturnCode;
	}

	@Override
	protected void handleResult() {
		if (HomeFragment.class.isInstance(activity)) {
		}
	}

}
