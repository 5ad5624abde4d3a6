package com.pelvenor.utils.async;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.pelvenor.solvimo.utils.Utils;
import com.utils.mobistep.R;

/**
 * Class wrapping a network task that necessitate a network connection to execute. Moreover, it notifies the user when
 * the data access is impossible.
 */
public abstract class AbstractNetworkTask extends AbstractTask {

	/** Boolean stating if the handler is in locked mode. */
	protected static boolean locked = false;

	/** An exception thrown by a request (for display purpose). */
	protected Exception requestException;

	/**
	 * Class constructor.
	 * 
	 * @param pContext
	 *            the linked context
	 * @param pLoadingHandler
	 *            the loading handler
	 */
	public AbstractNetworkTask(Context pContext, AbstractLoadingHandler pLoadingHandler) {
		super(pContext, pLoadingHandler);
	}

	/**
	 * Activate the lock to permit only one alert dialog box to be opened. The error class available to allow the change
	 * of locked boolean value between activities.
	 * 
	 * @param pContext
	 *            the context to launch the error activity
	 */
	public void handleNoNetworkConnection(Context pContext) {
		if (!locked) {
			if (getNoConnectionActivityClass() != null) {
				pContext.startActivity(new Intent(pContext, getNoConnectionActivityClass()));
			} else {
				Utils.notifyErrorUser(pContext, R.string.error_data_access, null);
			}

			locked = true;
		}
	}

	/** Release the {@link #locked} attribute. */
	public void unlock() {
		locked = false;
	}

	@Override
	protected int executeRequest() {
		int lReturnCode;

		if (Utils.isNetworkAvailable(context)) {
			unlock();

			try {
				lReturnCode = executeNetworkRequest();
			} catch (Exception e) {
				e.printStackTrace();
				requestException = e;
				lReturnCode = ERROR_REQUEST_EXCEPTION;
			}
		} else {
			lReturnCode = ERROR_NO_NETWORK;
		}

		return lReturnCode;
	}

	/**
	 * <p>
	 * Execute the part of the request containing the data accesses.
	 * </p>
	 * <p>
	 * <i>Note: data processing should not be done here.</i>
	 * </p>
	 * 
	 * @return an integer representing the return code
	 * @see ITaskLauncher
	 */
	protected abstract int executeNetworkRequest() throws Exception;

	/**
	 * Retrieve the class associated with the activity to launch when the network is unavailable.
	 * 
	 * @return the activity class, or <code>null</code> to notify the user with an error message instead
	 */
	protected Class<? extends Activity> getNoConnectionActivityClass() {
		return null;
	}

	@Override
	protected void handleError(Integer pResult) {
		super.handleError(pResult);

		switch (pResult) {
		case ERROR_NO_NETWORK:
			handleNoNetworkConnection(context);
			break;

		case ERROR_REMOTE_ACCESS:
			Utils.notifyErrorUser(context, R.string.error_data_access, null);
			break;

		case ERROR_REQUEST_EXCEPTION:
			Utils.notifyErrorUser(context, requestException.getMessage(), null);
			break;

		default:
			break;
		}
	}
}
