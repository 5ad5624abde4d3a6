package com.pelvenor.utils.async;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.pelvenor.solvimo.utils.Utils;
import com.pelvenor.utils.activity.IActivity;

/**
 * Class wrapping a network task that needs to wait the network connection to execute the requests.
 */
public abstract class AbstractDifferedNetworkTask extends AbstractNetworkTask {

	/** The receiver waiting for the network, until it launches the task or the task is cancelled. */
	private BroadcastReceiver networkStateReceiver;

	/**
	 * Class constructor.
	 * 
	 * @param pContext
	 *            the linked context
	 * @param pLoadingHandler
	 *            the loading handler
	 */
	public AbstractDifferedNetworkTask(Context pContext, AbstractLoadingHandler pLoadingHandler) {
		super(pContext, pLoadingHandler);
	}

	@Override
	public void launch() {
		if (Utils.isNetworkAvailable(context)) {
			super.launch();
		} else {
			networkStateReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					if (Utils.isNetworkAvailable(context)) {
						launch();

						context.unregisterReceiver(this);
						networkStateReceiver = null;
					}
				}
			};

			IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
			context.registerReceiver(networkStateReceiver, filter);
			// the screen's destroy cancels the task, and the cancel drops the receiver
			if (IActivity.class.isInstance(context)) {
				((IActivity) context).addListener(this);
			}
		}
	}

	@Override
	public void cancelTask() {
		if (networkStateReceiver != null) {
			context.unregisterReceiver(networkStateReceiver);
			networkStateReceiver = null;
		}
		super.cancelTask();
	}
}
