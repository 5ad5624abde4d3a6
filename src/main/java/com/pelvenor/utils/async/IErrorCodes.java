package com.pelvenor.utils.async;

/**
 * <p>
 * Interface containing the error codes that can be raised by an {@link ITaskLauncher}. See error handler in
 * {@link AbstractTask} and its sub-classes implementation for more details.
 * </p>
 * 
 * @see AbstractTask
 * @see ITaskLauncher
 */
public interface IErrorCodes {

	/** No error has been raised. */
	public static final int ERROR_NONE = 0;

	/** No network connection. */
	public static final int ERROR_NO_NETWORK = 1000;

	/** Remote access fails. */
	public static final int ERROR_REMOTE_ACCESS = 1001;

	/** Exception raised during request building and/or execution. */
	public static final int ERROR_REQUEST_EXCEPTION = 1002;
}
