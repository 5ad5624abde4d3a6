/*
 * Sends the first part of an estimation request to its service in the background and records an
 * analytics event. It then moves an EstimationCoordinatesChoiceActivity to its next step.
 * executeRequest returns ERROR_INIT when no estimation is passed and ERROR_REMOTE_ACCESS when the
 * call or the tracking throws.
 */
package com.pelvenor.solvimo.tasks;

import android.app.Activity;
import android.util.Log;

import com.pelvenor.solvimo.R;
import com.pelvenor.solvimo.forms.estimation.EstimationCoordinatesChoiceActivity;
import com.pelvenor.solvimo.googleanalytics.GoogleAnalytics;
import com.pelvenor.solvimo.model.Estimation;
import com.pelvenor.solvimo.services.ServiceProvider;

public class SendEstimationPartie1Task extends AbstractNetworkTask<Estimation> {

	private static final String TAG = SendEstimationPartie1Task.class.getCanonicalName();

	public SendEstimationPartie1Task(final Activity pActivity) {
		super(pActivity);
	}

	@Override
	protected int executeRequest(final Estimation... params) throws Exception {
		int result = ERROR_NONE;

		if (params != null && params.length > 0) {
			try {
				publishProgress(R.string.data_in_progress);
				final Estimation lEstimation = params[0];

				ServiceProvider.getInstance().getEstimationPartie1Service().sendEstimationRequest(activity, lEstimation);

				// Tracked only after the service call returns, so failed sends are not counted.
				GoogleAnalytics.getInstance().trackEvent(activity, "estimation_partie1", "call_service", "", 0);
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
		// The full estimation task calls handleResult on this same activity type, but this task
		// advances it with goToNextStep.
		if (EstimationCoordinatesChoiceActivity.class.isInstance(activity)) {
			((EstimationCoordinatesChoiceActivity) activity).goToNextStep();
		}
	}

}
