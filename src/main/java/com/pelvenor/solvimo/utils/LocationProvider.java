/*
 * Gets one location fix for a callback: getLocation registers GPS and network listeners for the
 * enabled providers and schedules a 20-second fallback task on a Timer. Whichever comes first
 * wins. A live fix cancels the timer and the pending task and unregisters both listeners. The
 * fallback unregisters them and reports the newer last-known fix, or null. The listeners, the
 * fallback and the optional cancel handler all use lm, timer and lastLocationTask, which
 * getLocation sets, so getLocation must run before any of them fires.
 */
package com.pelvenor.solvimo.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import java.util.Timer;
import java.util.TimerTask;

public class LocationProvider {

    Timer timer;
    TimerTask lastLocationTask;
    LocationManager lm;
    LocationResult locationResult;
    boolean gps_enabled = false;
    boolean network_enabled = false;

    /**
     * Returns false, having registered nothing, when neither provider reads as enabled; the result
     * callback is then not called here, so getCancellableLocation reports null itself.
     */
    public boolean getLocation(final Context context, LocationResult result, final Cancelable pCancel) {
        // I use LocationResult callback class to pass location value from
        // LocationProvider to user code.
        locationResult = result;
        if (lm == null) {
            lm = (LocationManager) context
                    .getSystemService(Context.LOCATION_SERVICE);
        }

        // exceptions will be thrown if provider is not permitted.
        try {
            // If the check throws, the flag keeps its earlier value, which is false on a new
            // instance, so that provider is treated as off.
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (final Exception ex) {
        }
        try {
            network_enabled = lm
                    .isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (final Exception ex) {
        }

        // don't start listeners if no provider is enabled
        if (!gps_enabled && !network_enabled) {
            return false;
        } else {
            if (pCancel != null) {
                // The cancel handler stops the timer, which drops the pending fallback task, and
                // unregisters both listeners, so neither the fallback nor later fixes reach the
                // callback.
                pCancel.addListener(new Cancelable.CancelableListener() {

                	@Override
                    void handleCancel() {
                        timer.cancel();
                        lm.removeUpdates(locationListenerNetwork);
                        lm.removeUpdates(locationListenerGps);
                    }
                });
            }

            if (gps_enabled) {
                // Zero minimum time and distance ask for updates as often as the provider gives
                // them; only the first one is used.
                lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0,
                        locationListenerGps);
            }
            if (network_enabled) {
                lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0,
                        locationListenerNetwork);
            }
            timer = new Timer();
            lastLocationTask = new GetLastLocation();
            // 20000 ms gives the live providers 20 seconds before falling back to cached fixes.
            timer.schedule(lastLocationTask, 20000);
        }

        return true;
    }

    LocationListener locationListenerGps = new LocationListener() {
        // The first fix wins unless the fallback has already started. It cancels the fallback and
        // unregisters both listeners, so later fixes are not delivered.
        public void onLocationChanged(Location location) {
            timer.cancel();
            if (lastLocationTask.cancel()) {
                locationResult.gotLocation(location);
            }
            lm.removeUpdates(this);
            lm.removeUpdates(locationListenerNetwork);
        }

        public void onProviderDisabled(String provider) {
        }

        public void onProviderEnabled(String provider) {
        }

        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    };

    LocationListener locationListenerNetwork = new LocationListener() {
        public void onLocationChanged(Location location) {
            timer.cancel();
            // cancel() returns true only while the fallback has neither run nor been cancelled, so
            // of two fixes arriving close together only the first is delivered.
            if (lastLocationTask.cancel()) {
                locationResult.gotLocation(location);
            }
            lm.removeUpdates(this);
            lm.removeUpdates(locationListenerGps);
        }

        public void onProviderDisabled(String provider) {
        }

        public void onProviderEnabled(String provider) {
        }

        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    };

    class GetLastLocation extends TimerTask {

        @Override
        public void run() {
            // Runs on the Timer's own thread, so gotLocation is called from that thread too, not
            // the main thread. The timer is done once this runs, and its thread ends.
            timer.cancel();
            lm.removeUpdates(locationListenerGps);
            lm.removeUpdates(locationListenerNetwork);

            Location net_loc = null, gps_loc = null;
            if (gps_enabled) {
                gps_loc = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
            if (network_enabled) {
                net_loc = lm
                        .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }

            // if there are both values use the latest one
            if (gps_loc != null && net_loc != null) {
                // Ties go to the network fix: with GPS time 1000 and network time 1000 the network
                // fix is reported, and with GPS time 1500 the GPS fix is reported.
                if (gps_loc.getTime() > net_loc.getTime()) {
                    locationResult.gotLocation(gps_loc);
                } else {
                    locationResult.gotLocation(net_loc);
                }
            } else if (gps_loc != null) {
                locationResult.gotLocation(gps_loc);
            } else if (net_loc != null) {
                locationResult.gotLocation(net_loc);
            } else {
                // When neither enabled provider has a cached fix, the callback still runs, with
                // null, so the caller is still answered.
                locationResult.gotLocation(null);
            }
        }
    }

    /**
     * Callback for the single result of getLocation. The Location may be null, and it arrives
     * either from a listener callback or on the Timer thread from the fallback.
     */
    public static abstract class LocationResult {

        public abstract void gotLocation(Location location);
    }
}
