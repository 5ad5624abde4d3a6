/*
 * Wraps each network request in an AsyncTask that shows progress, checks connectivity, runs the
 * subclass's executeRequest and turns its integer code into a UI reaction. onPreExecute shows
 * either a list activity's progress bar or a progress dialog. doInBackground runs executeRequest
 * on a separate looper thread and waits for it. onPostExecute hides the progress UI, cancels the
 * shared Cancelable and dispatches on the code. Subclasses store their output in fields during
 * executeRequest and read it back in handleResult, which runs only for ERROR_NONE.
 */
package com.pelvenor.solvimo.tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import com.pelvenor.solvimo.IConstants;
import com.pelvenor.solvimo.NetworkExceptionActivity;
import com.pelvenor.solvimo.R;
import com.pelvenor.solvimo.listactivities.AbstractListActivity;
import com.pelvenor.solvimo.utils.Cancelable;
import com.pelvenor.solvimo.utils.Utils;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Abstract network task. Allows to manage some common functions, such as : 
 * <ul>
 * <li>Checking network availability</li>
 * </ul>
 * But the content of the task must be implemented through abstract methods defined in this object. 
 * The parameterized class represents input parameters.  
 */
public abstract class  AbstractNetworkTask<A> extends AsyncTask<A, Integer, Integer> implements IConstants {

	/**
	 * These codes are what onPostExecute switches on. A new code needs its own case there, or it
	 * falls through to handleError.
	 */
	protected static final int 				ERROR_NO_NETWORK = 1000;
	
	protected static final int 				ERROR_NO_LOCATION = 1001;
	
	protected static final int 				ERROR_REMOTE_ACCESS = 1002;
	
	protected static final int 				ERROR_INIT = 1003;
	
	protected static final int 				ERROR_NONE = 0;
	
	/**
	 * Cancelled both when the task is cancelled and when it finishes, so any work tied to it is
	 * told to stop either way.
	 */
	protected final Cancelable cancelable = new Cancelable();
	
	protected final Activity activity;
	
	/**
	 * Stays null when a list activity shows its progress bar instead, which is why the dialog is
	 * null-checked before use.
	 */
	protected ProgressDialog 					progressDialog;
	
	private static final String TAG = AbstractNetworkTask.class.getCanonicalName();
	
	public AbstractNetworkTask(final Activity pActivity) {
		super();
		activity = pActivity;
	}
	
	@Override
	protected Integer doInBackground(final A... params) {
		final AtomicInteger lReturnCode = new AtomicInteger();
		final AtomicBoolean lExecutionDone = new AtomicBoolean(false);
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
	        	            try {
	        	    			// checks network availability
	        	    			if (Utils.isNetworkAvailable(activity)) {
	        	    				// ERROR_REMOTE_ACCESS is preset so that, if executeRequest
	        	    				// throws, the code stays at that error. Otherwise it would
	        	    				// keep the default 0, which reads as ERROR_NONE.
	        	    				lReturnCode.set(ERROR_REMOTE_ACCESS);
	        	    				lReturnCode.set(executeRequest(params));
	        	    			} else {
	        	    				lReturnCode.set(ERROR_NO_NETWORK);
	        	    			}
	        				} catch (final Exception e) {
	        					Log.e(TAG, e.toString());
	        				}
	        				// Set outside the try, so the waiting thread is released even when
	        				// executeRequest throws.
	        				lExecutionDone.set(true);
	        				// quit current thread
	        				Looper.myLooper().quit();
	                	}
	                }
                	);
	                // loop() runs the posted runnable and returns once that runnable quits this
	                // looper.
	                Looper.loop();
                } catch (final Exception e) {
                	Log.e(TAG, e.getMessage());
                }
            }
		};
	    // After starting the thread, the calling thread spins with no timeout until the flag is
	    // set, then returns whatever code was stored.
	    lThread.start();
	    // waits until the request is done
		while(!lExecutionDone.get()){}
		return lReturnCode.get();
	}	
	
	/**
	 * Executes request.
	 * @param params
	 * @return an error code.
	 * @throws Exception
	 */
	protected abstract int executeRequest(A... params) throws Exception; 
	/**
	 * Handles the output data resulting of the request execution.
	 */
	protected abstract void handleResult();
	
	/**
	 * Executed when the result is null or an unhandled error code.
	 */
	protected void handleError(final Integer pResult) {
		
	}
	
	@Override
	protected void onCancelled() {
		super.onCancelled();
		cancelable.cancel();	
	}
	
    @Override
    protected void onPostExecute(final Integer result) {
         super.onPostExecute(result);
         cancelable.cancel();
         if (progressDialog != null) {
        	 progressDialog.dismiss();
         }
         dismissProgressBar();
         // handleError also receives a null result; by default it does nothing.
         if (result == null) {
        	 handleError(result);
         } else {
        	 
	         // ERROR_NONE runs handleResult. No network opens NetworkExceptionActivity. Location
	         // and remote errors show a message, and ERROR_INIT only logs. Each case returns, so
	         // only unlisted codes reach handleError.
	         switch (result) {
	         case ERROR_NONE:
	        	handleResult();
	        	return;
	         case ERROR_NO_NETWORK:
	        	activity.startActivity(new Intent(activity, NetworkExceptionActivity.class));
	        	return;
	        case ERROR_NO_LOCATION:
	        	Utils.notifyErrorUser(activity, R.string.error_no_current_location, null);
	        	return;
	        case ERROR_REMOTE_ACCESS:
	        	Utils.notifyErrorUser(activity, R.string.error_remote_data_access, null);
	        	return;
	        case ERROR_INIT:
	        	Log.d(TAG, "Error in params");
	        	return;
	         }
	         
	         // Any code not handled above ends here, for example a subclass-defined value such as
	         // 1004.
	         handleError(result);
	         
         }
     }
    
    private void dismissProgressBar() {
    	// Only AbstractListActivity exposes a progress bar; other activities rely on the dialog
    	// dismissed above.
    	if (activity instanceof AbstractListActivity) {
    		final AbstractListActivity abstractListActivity = (AbstractListActivity) activity;
    		final ProgressBar bar = abstractListActivity.getProgressBar(); 
    		if (bar != null) {
    			bar.setVisibility(View.GONE);
    		}
    	}
    }
    
    private void showProgressBar(final AbstractListActivity abstractListActivity) {
    		final ProgressBar progressBar = abstractListActivity.getProgressBar();
    		if (progressBar != null) {
    			progressBar.setVisibility(View.VISIBLE);
    		}
    }
    
    @Override
	protected void onPreExecute() {
		super.onPreExecute();
		boolean lProceed = false;
		
		// The bar is used only when the list activity asks for it through
		// showProgressBarInsteadOfDialog. Every other case gets an indeterminate dialog.
		if (activity instanceof AbstractListActivity) {
			final AbstractListActivity abstractListActivity = (AbstractListActivity) activity;
			if (abstractListActivity.showProgressBarInsteadOfDialog()) {
				showProgressBar(abstractListActivity);
				lProceed = true;
			}
		}
		
		if (!lProceed) {
			progressDialog = new ProgressDialog(activity);
			progressDialog.setTitle(R.string.loading);
			progressDialog.setIndeterminate(true);
			progressDialog.show();
		}
	}
	
    @Override
	protected void onProgressUpdate(final Integer... values) {
		super.onProgressUpdate(values);
		if (progressDialog != null) {
			// values[0] is treated as a string resource id, matching the R.string ids that
			// subclasses publish. Updates reach only the dialog, never the progress bar.
			progressDialog.setMessage(activity.getString(values[0]));
			if (!progressDialog.isShowing()) {
				progressDialog.show();
			}
		}
	}

}
