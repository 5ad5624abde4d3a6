/*
 * Sends a complete estimation request to the estimation service in the background and records an
 * analytics event. It then calls handleResult on the activity when it is an
 * EstimationCoordinatesChoiceActivity. Only the first estimation passed to execute is sent; none
 * gives ERROR_INIT.
 */
package com.pelvenor.solvimo.tasks;

import android.app.Activity;
import android.util.Log;

import com.pelvenor.solvimo.R;
import com.pelvenor.solvimo.forms.estimation.EstimationCoordinatesChoiceActivity;
import com.pelvenor.solvimo.googleanalytics.GoogleAnalytics;
import com.pelvenor.solvimo.model.Estimation;
import com.pelvenor.solvimo.services.ServiceProvider;

public class SendEstimationTask extends AbstractNetworkTask<Estimation> {

	private static final String TAG = SendEstimationTask.class.getCanonicalName();

	public SendEstimationTask(final Activity pActivity) {
		super(pActivity);
	}

	@Override
	protected int executeRequest(final Estimation... params) throws Exception {
		int result = ERROR_NONE;

		if (params != null && params.length > 0) {
			try {
				publishProgress(R.string.data_in_progress);
				final Estimation lEstimation = params[0];

				// The service call and the tracking share one try block, so the event is skipped
				// when the send throws, and any exception is logged and becomes
				// ERROR_REMOTE_ACCESS.
				ServiceProvider.getInstance().getEstimationService().sendEstimationRequest(activity, lEstimation);

				GoogleAnalytics.getInstance().trackEvent(activity, "estimation", "send_email", "", 0);
			} catch (final Exception e) {
				Log.e(TAG, e.getMessage());
				result = ERROR_REMOTE_ACCESS;
			}
		} else {
			result = ERROR_INIT;
		}

		return result;
	}

	@Override
	protected void handleResult() {
		// Activities of other types receive nothing.
		if (EstimationCoordinatesChoiceActivity.class.isInstance(activity)) {
			((EstimationCoordinatesChoiceActivity) activity).handleResult();
		}
	}

}
