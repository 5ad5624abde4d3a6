package com.pelvenor.utils.async;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collection;

/**
 * <p>
 * Base class for the management of the loading dialog box. A loading handler is an object linked to a task. It permits
 * to launch a dialog box and customize it, and make it easier to represent the evolution of the task load. Handlers are
 * responsible to close their dialog box at the right moment, since some tasks may need more control on the
 * state of their resources.
 * </p>
 * <p>
 * <i>Note: a class that extends this one must implement a method to display a dialog.</i>
 * </p>
 */
public abstract class AbstractLoadingHandler {

	/** The task managed by the handler. */
	private AbstractTask task;

	/** The task listeners, stored to notify them if the task is cancelled. */
	private final Collection<ILoadingHandlerListener> listeners = new ArrayList<ILoadingHandlerListener>();

	/**
	 * Return the task associated with the handler.
	 * 
	 * @return {@link #task}
	 */
	public AbstractTask getTask() {
		return task;
	}

	/**
	 * Notify the listeners that the handler has been closed.
	 */
	public void handleClosed() {
		for (ILoadingHandlerListener lListener : listeners) {
			lListener.notifyCancel();
		}
	}

	/**
	 * Handle the loading progress changes of the task. Only a certain amount of information are displayed in the dialog
	 * box. The exact progress information should not be loosen (in the log for example).
	 * 
	 * @param pContext
	 *            the context linked to the handler
	 * @param pValue
	 *            the reference to the preset string
	 */
	public abstract void handleLoadingProgress(Context pContext, int pValue);

	/**
	 * Set the task of the handler.
	 * 
	 * @param pTask
	 *            the task linked to the handler
	 */
	public void setTask(AbstractTask pTask) {
		task = pTask;
		listeners.add(pTask);
	}

	/**
	 * Handler termination. Typically, a dialog box must be hidden if it is open.
	 * 
	 * @param pContext
	 *            the context linked to the handler
	 */
	public abstract void handleTerminate(Context pContext);

	/**
	 * Perform the initial setup for the handler. This initialization mainly consists in preparing the representation of
	 * the current state of the task.
	 * 
	 * @param pContext
	 *            the context linked to the handler
	 */
	public abstract void initializeHandler(Context pContext);
}
