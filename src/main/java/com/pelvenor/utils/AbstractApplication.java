/*
 * Base Application that runs process-wide setup in onCreate: it loads fonts, makes sure an
 * anonymous device id exists, enables crash reporting when a boolean resource allows it, and
 * registers for push notifications. It also gives a static call that turns a string map into a
 * JSON text and posts it, together with push-manager parameters, to a service address read from
 * resources. A synchronized method lazily creates and caches analytics trackers by name.
 */
package com.pelvenor.utils;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.pelvenor.utils.bundleUdid.BundleUdidData;
import com.pelvenor.utils.bundleUdid.BundleUdidMemory;
import com.pelvenor.utils.memory.MemoryProvider;
import com.pelvenor.utils.notifications.PushNotificationProvider;
import com.pelvenor.utils.notifications.model.C2DMData;
import com.pelvenor.utils.notifications.model.MPNSManagerParam;
import com.pelvenor.utils.notifications.model.MPNSManagerResult;
import com.pelvenor.utils.notifications.services.MPNSManagerService;
import com.pelvenor.utils.services.ServiceProvider;
import com.utils.mobistep.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.UUID;

import org.acra.ACRA;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractApplication extends Application {
    public enum TrackerName {
        APP_TRACKER, // Tracker used only in this app.
    }
    /**
     * Filled lazily by getTracker, the only code here that reads or writes it, and that method is
     * synchronized.
     */
    HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

    @Override
    public void onCreate() {
        super.onCreate();
        intitializeApplication();
    }

    /**
     * Protected so subclasses can extend startup; the FontProvider singleton is built here with
     * the application context, so typefaces load once per process.
     */
    protected void intitializeApplication() {
        //init the font provider
        FontProvider.getInstance(this);
        manageBundleUdid();
        manageAcra();
        manageC2DM();
    }

    private void manageAcra() {
        // Crash reporting starts only when the crash_enable boolean resource is true.
        if (getResources().getBoolean(R.bool.crash_enable)) {
            ACRA.init(this);
        }
    }

    public void manageC2DM() {
        // OBTAIN REGISTRATION ID (only if necessary)
        // ==========================================
        if (PushNotificationProvider.getInstance().isAvailable(this)) {
            C2DMData ploData = PushNotificationProvider.getInstance().getData(this);
            String ps_registrationId = ploData.getRegistrationId();
            int pi_registeredVersion = ploData.getRegisteredVersion();
            int pi_appVersionCode = AbstractApplication.getAppVersion(getApplicationContext());
            // An empty stored id, or an id stored for another versionCode (for example stored 12,
            // installed 13), triggers a fresh registration; otherwise the existing id is sent
            // again through the register task.
            if (ps_registrationId.length() == 0 || pi_registeredVersion != pi_appVersionCode) {
                //Aucun identifiant de c2dm enregistré, on le récupère
                PushNotificationProvider.getInstance().askRegistration(getApplicationContext());
            } else {
                //on relance l'enregistrement
                PushNotificationProvider.getInstance().buildRegisterPhoneToC2DMTask(this).launch();
            }
        }
    }

    public void manageBundleUdid() {
        BundleUdidMemory lMemory = MemoryProvider.getInstance().getService(getApplicationContext(), BundleUdidMemory.class);
        BundleUdidData lData = lMemory.getData();

        // A random UUID is created only when none is stored (null or empty), and commit persists
        // it so later starts reuse the same value.
        if ((lData.getUdid() == null) || lData.getUdid().length() == 0) {
            lData.setUdid(UUID.randomUUID().toString());
            // Save anonymous UDID into memory
            lMemory.commit(getApplicationContext());
        }
    }

    /**
     * @return Application's version code from the {@code PackageManager}.
     */
    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            // This versionCode is the value manageC2DM compares with the registered version.
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // should never happen
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    /**
     * Returns null when the request throws, because the exception is printed and swallowed.
     */
    public static MPNSManagerResult bindDeviceWithCustomData(Context pContext, MPNSManagerParam pParam,
                                                             Map<String, String> poCustomData) {

        MPNSManagerResult poResult = null;
        JSONObject customdata = new JSONObject();
        Iterator<Entry<String, String>> i = poCustomData.entrySet().iterator();

        while (i.hasNext()) {
            Map.Entry<String, String> me = i.next();

            try {
                // A failing put is printed and skipped, and the remaining entries are still added.
                customdata.put(me.getKey(), me.getValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The map travels as serialized JSON text, for example {"k":"v"} for a single entry.
        pParam.setCustomdata(customdata.toString());


        try {
            // The service is looked up per call, and its address comes from the
            // service_mpns_manager string resource.
            poResult = ServiceProvider.getInstance().getService(pContext, MPNSManagerService.class).executePostRequest(
                    pContext.getString(R.string.service_mpns_manager), pContext, pParam);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return poResult;
    }

    /**
     * Gets the default {@link Tracker} for this {@link Application}. The current way is using google
     * analytics
     * @return tracker
     */
    public synchronized Tracker getTracker(TrackerName trackerId) {
        // Each tracker name is created at most once; later calls return the cached instance.
        if (!mTrackers.containsKey(trackerId)) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            Tracker t = null;
            if (trackerId == TrackerName.APP_TRACKER) {
                // The tracker settings come from the ga_config XML resource.
                t = analytics.newTracker(R.xml.ga_config);
            }
            mTrackers.put(trackerId, t);

        }
        return mTrackers.get(trackerId);
    }


}
