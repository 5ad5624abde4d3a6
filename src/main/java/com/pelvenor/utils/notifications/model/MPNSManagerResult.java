package com.pelvenor.utils.notifications.model;

import com.pelvenor.utils.model.AbstractData;

/**
 * Result of MPNSManager Request: <code>{"data":{"device_id":"..."}}</code>
 */
public class MPNSManagerResult extends AbstractData {

	private ResultData data;

	public ResultData getData() {
		return data;
	}

	/**
	 * The device bound on the push manager server
	 */
	public static class ResultData {

		private String device_id;

		public String getDevice_id() {
			return device_id;
		}
	}
}
