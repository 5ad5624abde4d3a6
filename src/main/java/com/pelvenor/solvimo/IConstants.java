/*
 * Shared integer constants that implementing classes use unqualified, as AdSearchSaveActivity does
 * with ALERT_SEND_REQUEST.
 */
package com.pelvenor.solvimo;

public interface IConstants {

	int MAX_REST_WAITING_EXECUTION_TIME = 10000;

	int ALERT_SEND_REQUEST = 1000;

}
