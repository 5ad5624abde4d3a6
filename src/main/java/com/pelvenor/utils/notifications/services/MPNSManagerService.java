/*
 * REST client for the device bind request. It posts an MPNSManagerParam and parses the response as
 * an MPNSManagerResult, with the target URL supplied on each call.
 */
package com.pelvenor.utils.notifications.services;

import android.content.Context;

import com.pelvenor.utils.notifications.model.MPNSManagerParam;
import com.pelvenor.utils.notifications.model.MPNSManagerResult;
import com.pelvenor.utils.services.AbstractRESTService;
import com.utils.mobistep.R;

public class MPNSManagerService extends AbstractRESTService<MPNSManagerParam, MPNSManagerResult> {

	/**
	 * Set by executePostRequest and returned by getServiceUrl. It is null until the first call.
	 */
	private String url;
	/**
	 * Execute request
	 * @param pUrl
	 * @param pContext
	 * @param pParams
	 * @return
	 * @throws Exception
	 */
	public MPNSManagerResult executePostRequest(String pUrl, Context pContext,
			MPNSManagerParam pParams) throws Exception {
		// Stored before delegating, so getServiceUrl returns this URL for the request.
		url = pUrl;
		return super.executePostRequest(pContext, pParams);
	}
	
	@Override
	protected Class<MPNSManagerResult> getResultsClass() {
		return MPNSManagerResult.class;
	}
	
	@Override
	protected boolean isPostRequestsCached() {
		return false;
	}
	
	@Override
	protected double getMaxRequestWaitingTime(Context pContext) {
		// The timeout comes from an integer resource and is widened to double.
		return pContext.getResources().getInteger(R.integer.c2dm_mpns_timeout);
	}

	@Override
	protected String getServiceUrl(Context pContext) {
		return url;
	}
}
