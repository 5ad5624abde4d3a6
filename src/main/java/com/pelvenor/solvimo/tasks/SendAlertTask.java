/*
 * Saves an email alert. It first runs the alert's search once through the ads service to learn how
 * many ads match. It then stores the alert with that count in the local alert favourites, sends it
 * to the alert service and records an analytics event. handleResult tells the calling screen the
 * work is done when it is an AlertCoordinatesChoiceActivity or an AdSearchSaveActivity.
 */
package com.pelvenor.solvimo.tasks;

import android.app.Activity;
import android.util.Log;

import com.pelvenor.solvimo.AdSearchSaveActivity;
import com.pelvenor.solvimo.R;
import com.pelvenor.solvimo.favorites.Favorites;
import com.pelvenor.solvimo.forms.alerts.AlertCoordinatesChoiceActivity;
import com.pelvenor.solvimo.googleanalytics.GoogleAnalytics;
import com.pelvenor.solvimo.model.Ad;
import com.pelvenor.solvimo.model.Alert;
import com.pelvenor.solvimo.model.FinalizedAlert;
import com.pelvenor.solvimo.model.Search;
import com.pelvenor.solvimo.services.AdsService;
import com.pelvenor.solvimo.services.ServiceProvider;

import java.util.List;

/**
 * Task that saves an alert and asynchronously calls the Alert service.
 */
public class SendAlertTask extends AbstractNetworkTask<Alert> {

	private static final String TAG = SendAlertTask.class.getCanonicalName();

	public SendAlertTask(final Activity pActivity) {
		super(pActivity);
	}

	@Override
	protected int executeRequest(final Alert... params) throws Exception {
		int result = ERROR_NONE;

		if (params != null && params.length > 0) {
			try {
				publishProgress(R.string.data_in_progress);
				final Alert alert = params[0];

				// Running the alert's search to count its results, then saving the alert
				final Search search = alert.getSearch();
				List<Ad> lResults = null;
				// Numeric criteria become strings by concatenation with "", so for example a
				// budget minimum of 150000 is sent as "150000".
				lResults = ServiceProvider.getInstance().getAdsService()
				           .searchFromCriterias(activity,
						                        "0",
						                        "10",
						                        "1",
						                        search.getMode(),
						                        search.getLocalisations(),
				                                "" + search.getType().getType(),
				                                "" + search.getSearchNbPieces(),
						                        "" + search.getBudgetMin(),
						                        "" + search.getBudgetMax(),
						                        "" + search.getSurfaceMin(),
						                        "" + search.getSurfaceMax(),
						                        AdsService.SortEnum.DATE,
						                        AdsService.SortOrderEnum.ASC);

				final FinalizedAlert lFinAlert = new FinalizedAlert();
				lFinAlert.setAlert(alert);

				// The total is read from the first returned ad's count, so an empty result list
				// stores 0.
				short lResultsCount = 0;

				if (lResults.size() > 0) {
					lResultsCount = lResults.get(0).getCount();
				}
				lFinAlert.setResultsCount(lResultsCount);
				// The alert is saved locally before the remote request, so a failing
				// sendAlertRequest still leaves it in the favourites while the task reports
				// ERROR_REMOTE_ACCESS.
				Favorites.getInstance().getAlertFavorites().addAlert(activity, lFinAlert);

				ServiceProvider.getInstance().getAlertService().sendAlertRequest(activity, alert);

				GoogleAnalytics.getInstance().trackEvent(activity, "alerte-email", "send_email", "", 0);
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
		// Activities of other types get no notification.
		if (activity instanceof AlertCoordinatesChoiceActivity) {
			((AlertCoordinatesChoiceActivity) activity).handleResult();
		}
		if (activity instanceof AdSearchSaveActivity) {
			((AdSearchSaveActivity) activity).handleResult();
		}
	}

}
