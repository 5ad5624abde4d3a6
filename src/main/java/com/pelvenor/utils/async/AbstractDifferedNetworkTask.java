package com.pelvenor.utils.async;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.pelvenor.solvimo.utils.Utils;

/**
 * Class wrapping a network task that needs to wait the network connection to execute the requests.
 */
public abstract class AbstractDifferedNetworkTask extends AbstractNetworkTask {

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
			BroadcastReceiver networkStateReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					if (Utils.isNetworkAvailable(context)) {
						launch();

						context.unregisterReceiver(this);
					}
				}
			};

			IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
			context.registerReceiver(networkStateReceiver, filter);
		}
	}
}
