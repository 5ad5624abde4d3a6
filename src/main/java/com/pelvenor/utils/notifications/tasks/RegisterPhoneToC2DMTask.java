/*
 * Network task that binds the stored registration id to the server with empty custom data and then
 * saves the device id it gets back. executeNetworkRequest keeps the bind result in a field.
 * handleResult reads that field and, when a result exists, writes the device id into C2DMMemory
 * and tells PushNotificationProvider that registration succeeded.
 */
package com.pelvenor.utils.notifications.tasks;

import android.content.Context;

import com.pelvenor.utils.AbstractApplication;
import com.pelvenor.utils.async.AbstractNetworkTask;
import com.pelvenor.utils.async.ProgressDialogLoadingHandler;
import com.pelvenor.utils.memory.MemoryProvider;
import com.pelvenor.utils.notifications.PushNotificationProvider;
import com.pelvenor.utils.notifications.memory.C2DMMemory;
import com.pelvenor.utils.notifications.model.C2DMData;
import com.pelvenor.utils.notifications.model.MPNSManagerParam;
import com.pelvenor.utils.notifications.model.MPNSManagerResult;

import java.util.HashMap;
import java.util.Map;

/**
 * Register generic mobile phone
 */
public class RegisterPhoneToC2DMTask extends AbstractNetworkTask {

	/**
	 * Null until the bind returns, and it stays null if bindDeviceWithCustomData gives no result.
	 */
	private MPNSManagerResult result;

	public RegisterPhoneToC2DMTask(Context pContext) {
		super(pContext, new ProgressDialogLoadingHandler());
	}

	@Override
	protected int executeNetworkRequest() throws Exception {
		C2DMData lData = MemoryProvider.getInstance().getService(context, C2DMMemory.class).getData();
		MPNSManagerParam lMPNSParam = new MPNSManagerParam();
		lMPNSParam.setToken(lData.getRegistrationId());
		// No custom fields are sent for a plain device registration.
		Map<String, String> customDataMap = new HashMap<String, String>();
		result = AbstractApplication.bindDeviceWithCustomData(context, lMPNSParam, customDataMap);
		return ERROR_NONE;
	}
	
	@Override
	protected void handleResult() {
		if(result != null){
			// Reloads the stored data, so the registration id saved by the receiver is kept while
			// only the device id changes.
			C2DMData lData = MemoryProvider.getInstance().getService(context, C2DMMemory.class).getData();
			lData.setDeviceId(result.getData().getDevice_id());
			MemoryProvider.getInstance().getService(context, C2DMMemory.class).setData(context, lData);
			PushNotificationProvider.getInstance().notifyRegistrationOk();
		}
	}
	
	@Override
	public void handleNoNetworkConnection(Context pContext) {
		
	}
}
