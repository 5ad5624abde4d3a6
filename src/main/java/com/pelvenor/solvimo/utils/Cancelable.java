/*
 * Collects cancel handlers in a set, so adding the same one twice is ignored; cancel() runs each
 * in no fixed order and keeps them registered for later calls.
 */
package com.pelvenor.solvimo.utils;

import java.util.Collection;
import java.util.HashSet;

public class Cancelable {
	
	private final Collection<CancelableListener> listeners = new HashSet<Cancelable.CancelableListener>();
	
	public abstract static class CancelableListener {
		
		abstract void handleCancel();
		
	}
	
	public void addListener(final CancelableListener pListener) {
		listeners.add(pListener);
	}
	
	public void cancel() {
		for(final CancelableListener lListener : listeners) {
			lListener.handleCancel();
		}
	}
	
}
