package com.pelvenor.solvimo.googleanalytics.easytracker;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * Single tracker of the application. Its settings are read from the resources:
 * <ul>
 * <li>ga_api_key (string): the tracking id; when it is empty or missing, nothing is sent</li>
 * <li>ga_auto_activity_tracking (bool): a screen view is sent for each activity start</li>
 * </ul>
 * setContext must be called before the other methods, which do nothing until then.
 */
public class EasyTracker {

    private static EasyTracker instance;

    /** The application context the settings were read from. */
    private Context context;

    /** Null when no tracking id is set. */
    private Tracker tracker;

    private boolean autoActivityTracking;

    /**
     * Set when an activity is being recreated (configuration change): its next start is not a
     * new screen view.
     */
    private boolean retainingInstance;

    /**
     * @return the unique tracker instance
     */
    public static synchronized EasyTracker getTracker() {
        if (instance == null) {
            instance = new EasyTracker();
        }
        return instance;
    }

    private EasyTracker() {
        super();
    }

    /**
     * Reads the settings from the resources of the context's application. Calling it again with a
     * context of the same application changes nothing.
     */
    public void setContext(final Context pContext) {
        final Context lAppContext = pContext.getApplicationContext();
        if (lAppContext == this.context) {
            return;
        }
        this.context = lAppContext;

        final ParameterLoader lLoader = new ParameterLoaderImpl(lAppContext);
        final String lTrackingId = lLoader.getString("ga_api_key");
        this.autoActivityTracking = lLoader.getBoolean("ga_auto_activity_tracking");

        if (lTrackingId == null || lTrackingId.length() == 0) {
            this.tracker = null;
        } else {
            this.tracker = GoogleAnalytics.getInstance(lAppContext).newTracker(lTrackingId);
        }
    }

    /**
     * To call from the activity's onStart.
     */
    public void trackActivityStart(final Activity pActivity) {
        if (this.tracker == null) {
            return;
        }
        GoogleAnalytics.getInstance(pActivity).reportActivityStart(pActivity);

        if (this.retainingInstance) {
            this.retainingInstance = false;
        } else if (this.autoActivityTracking) {
            this.tracker.setScreenName(pActivity.getClass().getCanonicalName());
            this.tracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    /**
     * To call from the activity's onStop.
     */
    public void trackActivityStop(final Activity pActivity) {
        if (this.tracker == null) {
            return;
        }
        GoogleAnalytics.getInstance(pActivity).reportActivityStop(pActivity);
    }

    /**
     * To call from the activity's onRetainNonConfigurationInstance: the activity is stopped and
     * started again only because its configuration changed.
     */
    public void trackActivityRetainNonConfigurationInstance() {
        if (this.tracker == null) {
            return;
        }
        this.retainingInstance = true;
    }

    /**
     * Sends an event.
     */
    public void trackEvent(final String pCategory, final String pAction, final String pLabel, final int pValue) {
        if (this.tracker == null) {
            return;
        }
        this.tracker.send(new HitBuilders.EventBuilder()
                .setCategory(pCategory)
                .setAction(pAction)
                .setLabel(pLabel)
                .setValue(pValue)
                .build());
    }
}
