/*
 * Holds the push registration state kept in C2DMMemory. It stores the registration id and app
 * version code written when a registration intent arrives, and the device id returned by the
 * server bind.
 */
package com.pelvenor.utils.notifications.model;

import android.os.Parcelable;

import com.pelvenor.utils.model.AbstractData;

public class C2DMData extends AbstractData {

	/**
	 * Parcelable creator built by the base class for this type, so the object can be parcelled.
	 */
	public static Parcelable.Creator<C2DMData> CREATOR = buildCreator(C2DMData.class);
	private String deviceId;
	private String registrationId;
	private int registeredVersion;

	public String getDeviceId() {
		return deviceId;
	}

	public String getRegistrationId() {
		return registrationId;
	}

	public int getRegisteredVersion() {
		return registeredVersion;
	}

	public void setDeviceId(String devideId) {
		deviceId = devideId;
	}

	public void setRegistrationId(String registrationId) {
		this.registrationId = registrationId;
	}

	public void setRegisteredVersion(int registeredVersion) {
		this.registeredVersion = registeredVersion;
	}
}
