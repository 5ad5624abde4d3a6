/*
 * Data object holding one identifier string, parcelled through the JSON form of AbstractData by
 * the CREATOR built from this class.
 */
package com.pelvenor.utils.bundleUdid;

import android.os.Parcelable;

import com.pelvenor.utils.model.AbstractData;

/**
 * Anonymous identifier of the installed application.
 */
public class BundleUdidData extends AbstractData {

	public static Parcelable.Creator<BundleUdidData> CREATOR = buildCreator(BundleUdidData.class);

	private String udid;

	public String getUdid() {
		return udid;
	}

	public void setUdid(String udid) {
		this.udid = udid;
	}
}
