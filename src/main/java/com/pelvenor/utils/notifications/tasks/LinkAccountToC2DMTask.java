/*
 * Network task that binds the stored registration id to an account email on the server, showing a
 * progress dialog while it runs. It reads C2DMData from memory, so it relies on the registration
 * already saved by C2DMReceiver. The custom data it sends is a single-entry map that holds the
 * account under the "email" key.
 */
package com.pelvenor.utils.notifications.tasks;

import android.content.Context;
import android.util.Log;

import com.pelvenor.utils.AbstractApplication;
import com.pelvenor.utils.async.AbstractNetworkTask;
import com.pelvenor.utils.async.ProgressDialogLoadingHandler;
import com.pelvenor.utils.memory.MemoryProvider;
import com.pelvenor.utils.notifications.memory.C2DMMemory;
import com.pelvenor.utils.notifications.model.C2DMData;
import com.pelvenor.utils.notifications.model.MPNSManagerParam;

import java.util.HashMap;
import java.util.Map;

/**
 * Link an account to the registered device
 */
public class LinkAccountToC2DMTask extends AbstractNetworkTask {

	private final String account;

	/**
	 * The account is stored exactly as given, null included, and sent as the "email" value.
	 */
	public LinkAccountToC2DMTask(Context pContext, String account) {
		super(pContext, new ProgressDialogLoadingHandler());
		this.account = account;
	}

	@Override
	protected int executeNetworkRequest() throws Exception {
		C2DMData lData = MemoryProvider.getInstance().getService(context, C2DMMemory.class).getData();
		Log.e("LinkAccountToC2DMTask", "LinkAccountToC2DMTask");
		MPNSManagerParam lMPNSParam = new MPNSManagerParam();
		lMPNSParam.setToken(lData.getRegistrationId());
		Map<String, String> customDataMap = new HashMap<String, String>();
		customDataMap.put("email", account);
		AbstractApplication.bindDeviceWithCustomData(context, lMPNSParam, customDataMap);
		// The bind result is discarded and ERROR_NONE is returned whatever the outcome.
		return ERROR_NONE;
	}
	
	@Override
	protected void handleResult() {
		C2DMData lData = MemoryProvider.getInstance().getService(context, C2DMMemory.class).getData();
	}
	
	/**
	 * Nothing is done when there is no network connection.
	 */
	@Override
	public void handleNoNetworkConnection(Context pContext) {
		
	}
}
