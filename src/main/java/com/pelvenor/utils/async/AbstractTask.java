package com.pelvenor.utils.async;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;

import com.pelvenor.utils.activity.IActivity;
import com.pelvenor.utils.activity.IActivityListener;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * <p>
 * Abstract class defining the basic structure of a handled task. A task is composed of 3 main steps:
 * <ol>
 * <li>Initialize the output handler. By default, it is a dialog box that is displayed.</li>
 * <li>Execute the resquests defined in the {@link #executeRequest()} method.</li>
 * <li>Display the result according to the {@link #handleResult()} and {@link #handleError(Integer)} methods.</li>
 * </ol>
 * </p>
 * 
 * @see ITaskLauncher
 */
public abstract class AbstractTask implements IActivityListener, IErrorCodes, ILoadingHandlerListener {

	/** Logger TAG. */
	private static final String TAG = AbstractTask.class.getCanonicalName();

	/** Associated loading handler (<code>null</code> if none). */
	private final AbstractLoadingHandler loadingHandler;

	/** The object performing the task. */
	private final CustomTask task;

	/** The context linked to the task. */
	protected final Context context;

	/**
	 * Constructor of the abstract task.
	 * 
	 * @param pContext
	 *            the context associated with the task
	 * @param pLoadingHandler
	 *            the loading handler associated with the task
	 */
	public AbstractTask(Context pContext, AbstractLoadingHandler pLoadingHandler) {
		task = new CustomTask(this);

		context = pContext;
		loadingHandler = pLoadingHandler;

		if (pLoadingHandler != null) {
			pLoadingHandler.setTask(this);
		}
	}

	/** Cancel the current task. */
	public void cancelTask() {
		Log.d(TAG, "Task " + getClass().getCanonicalName() + " canceled");

		task.cancel(true);

		finalizeTask();
	}

	/** Perform the task finalization. */
	public void finalizeTask() {
		if (loadingHandler != null) {
			loadingHandler.handleTerminate(context);
		}

		if (IActivity.class.isInstance(context)) {
			((IActivity) context).removeListener(this);
		}
	}

	/**
	 * Return the loading handler associated with the task.
	 * 
	 * @return the {@link #loadingHandler} value
	 */
	public AbstractLoadingHandler getLoadingHandler() {
		return loadingHandler;
	}

	@Override
	public void handleDestroy(Activity pActivity) {
		cancelTask();
	}

	@Override
	public void handlePause(Activity pActivity) {
	}

	@Override
	public void handleResume(Activity pActivity) {
	}

	/**
	 * Inform if the task is cancelled or not.
	 * 
	 * @return {@link CustomTask#isCancelled()}
	 */
	public boolean isTaskCanceled() {
		return task.isCancelled();
	}

	/** Launch the task. */
	public void launch() {
		if (IActivity.class.isInstance(context)) {
			((IActivity) context).addListener(this);
		}

		task.execute();
	}

	@Override
	public void notifyCancel() {
		cancelTask();
	}

	/**
	 * Launch a loading status using the current loading handler, if any.
	 * 
	 * @param pId
	 *            the identifier of a String in the ressources
	 */
	public void publishProgress(Integer pId) {
		task.publishTaskProgress(pId);
	}

	/**
	 * Execute the requests of the task.
	 * 
	 * @return the return code of the query
	 */
	protected abstract int executeRequest() throws Exception;

	/**
	 * Handle the error raised during query execution. The content of this methods depends heavily on the implemented
	 * task.
	 * 
	 * @param pResult
	 *            the result returned by the query
	 */
	protected void handleError(Integer pResult) {
	}

	/** Handle the success of the query. */
	protected abstract void handleResult();

	/** Class wrapping the task functionnalities. */
	class CustomTask extends AsyncTask<Void, Integer, Integer> {

		/** A reference to the caller in order to call the right methods. */
		private final AbstractTask callingTask;

		/** A handler thread running the request. */
		private CustomHandlerThread thread;

		/**
		 * Class constructor.
		 * 
		 * @param pCallingTask
		 *            the task linked to the custom task object
		 */
		public CustomTask(AbstractTask pCallingTask) {
			callingTask = pCallingTask;
		}

		/**
		 * Publish the progress of the task.
		 * 
		 * @param pId
		 *            the loading status
		 */
		public void publishTaskProgress(Integer pId) {
			publishProgress(pId);
		}

		@Override
		protected Integer doInBackground(Void... params) {
			AtomicInteger lReturnCode = new AtomicInteger(0);
			AtomicBoolean lExecutionDone = new AtomicBoolean(false);

			thread = new CustomHandlerThread(lReturnCode, lExecutionDone);
			if (!isCancelled()) {
				thread.start();

				// Wait for execution done
				while (!lExecutionDone.get()) {
				}
			}

			return lReturnCode.get();
		}

		@Override
		protected void onCancelled() {
			// If a request is being processed, cancel it.
			if (thread != null && thread.handler != null && thread.runnable != null) {
				thread.handler.removeCallbacks(thread.runnable);
			}

			super.onCancelled();
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);

			if (result == null) {
				callingTask.handleError(result);
			} else {
				switch (result) {
				case ERROR_NONE:
					callingTask.handleResult();
					break;

				default:
					callingTask.handleError(result);
					break;
				}
			}

			callingTask.finalizeTask();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			if (loadingHandler != null) {
				loadingHandler.initializeHandler(context);
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);

			if (loadingHandler != null) {
				loadingHandler.handleLoadingProgress(context, values[0]);
			}
		}

		/** Handler thread to perform the query execution outside of the UI thread. */
		class CustomHandlerThread extends HandlerThread {

			private Handler handler;

			private final AtomicInteger returnCode;

			private final AtomicBoolean executionDone;

			private Runnable runnable;

			CustomHandlerThread(AtomicInteger pReturnCode, AtomicBoolean pExecutionDone) {
				super("");
				returnCode = pReturnCode;
				executionDone = pExecutionDone;
			}

			@Override
			public void run() {
				try {
					Looper.prepare();

					handler = new Handler();
					runnable = new Runnable() {
						@Override
						public void run() {
							try {
								// Launch request
								returnCode.set(executeRequest());
							} catch (Exception e) {
								e.printStackTrace();
							}

							executionDone.set(true);
							Looper.myLooper().quit();
						}
					};

					handler.post(runnable);

					Looper.loop();
				} catch (Exception e) {
					e.printStackTrace();
					executionDone.set(true);
					Log.e(TAG, e.getMessage());
				}
			}
		}
	}
}
