/*
 * Request parameters for the device bind call. Both tasks set token to the stored registration id
 * and pass this object to bindDeviceWithCustomData along with a separate custom-data map.
 */
package com.pelvenor.utils.notifications.model;

import com.pelvenor.utils.model.AbstractData;

/**
 * Param of MPNSManager Request
 */
public class MPNSManagerParam extends AbstractData {
	
	private String customdata;
	private String token;

	public void setCustomdata(String customdata) {
		this.customdata = customdata;
	}

	public String getCustomdata() {
		return customdata;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getToken() {
		return token;
	}
}
