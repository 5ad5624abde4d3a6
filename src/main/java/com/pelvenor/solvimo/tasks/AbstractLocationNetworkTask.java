/*
 * Gets a device location before the real request runs. executeRequest runs on the base task's
 * worker thread. It starts another looper thread that asks Utils for a cancellable location, spins
 * until the callback delivers one, then passes it to the subclass's handleLocation. The inherited
 * cancelable is handed to the lookup, so the base class's onCancelled and onPostExecute can stop
 * it.
 */
package com.pelvenor.solvimo.tasks;

import android.app.Activity;
import android.location.Location;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;

import com.pelvenor.solvimo.R;
import com.pelvenor.solvimo.utils.LocationProvider;
import com.pelvenor.solvimo.utils.Utils;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public abstract class  AbstractLocationNetworkTask<A> extends AbstractNetworkTask<A> {

	private static final String TAG = AbstractLocationNetworkTask.class.getCanonicalName();
			
	public AbstractLocationNetworkTask(final Activity pActivity) {
		super(pActivity);
	}
	
	@Override
	protected int executeRequest(final A... params) throws Exception {
	// Location is requested on a separate looper thread, then this thread waits for the result
		this.publishProgress(R.string.localisation_in_progress);
		// Both values are written by the location callback on the helper thread and read by this
		// thread, so atomics make the writes visible across threads.
		final AtomicBoolean lExecutionDone = new AtomicBoolean(false);
		final AtomicReference<Location> lLocalisationHandled = new AtomicReference<Location>(null);
		// creates new handler thread
	    final HandlerThread lThread = new HandlerThread("") {
	            Handler handler;
	            @Override
	            public void run() {
	                try {
	                    Looper.prepare();
		                handler = new Handler();
		                handler.post(new Runnable() {
		                    public void run() {
		        		    LocationProvider.LocationResult lLocationResult = new LocationProvider.LocationResult(){
		        			    @Override
		        				public void gotLocation(final Location location){
		        					// The location is stored before the flag is raised, so the
		        					// waiting thread can read it as soon as it sees the flag true.
		        					lLocalisationHandled.set(location);
		        					lExecutionDone.set(true);
		        					// Quitting the looper makes Looper.loop() return, so the
		        					// helper thread ends after one result.
		        					handler.getLooper().quit();
		        					}
		        				};
		        			Utils.getCancellableLocation(activity, lLocationResult, cancelable);
		        			}
		                	}
	                	);
		                Looper.loop();
	                } catch (final Exception e) {
	                	Log.e(TAG, e.getMessage());
	                }
	            }
	    };
	    lThread.start();
		// Waits with no timeout; only gotLocation sets this flag.
		while (!lExecutionDone.get()) {}
		// The location may be null. Subclasses decide what a null location means, for example by
		// returning ERROR_NO_LOCATION.
		return handleLocation(lLocalisationHandled.get(), params);
	}	
	
	protected abstract int handleLocation(Location pLocation, A... pParams);
	
}
