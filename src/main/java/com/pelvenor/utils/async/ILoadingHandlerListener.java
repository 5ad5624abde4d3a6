package com.pelvenor.utils.async;

/**
 * Listener of a loading handler, notified when the handler is closed.
 */
public interface ILoadingHandlerListener {

	/**
	 * Notify a task linked to a loading handler that the latter has been cancelled.
	 */
	void notifyCancel();
}
