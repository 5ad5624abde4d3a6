package com.pelvenor.utils.memory;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Gives one memory per class, loaded from the preferences at its first request.
 */
public class MemoryProvider {

	// Instance providing (singleton)
	private static MemoryProvider instance;

	private final Map<Class<?>, AbstractMemory<?>> memories = new HashMap<Class<?>, AbstractMemory<?>>();

	public static synchronized MemoryProvider getInstance() {
		if (instance == null) {
			instance = new MemoryProvider();
		}
		return (instance);
	}

	/**
	 * @param pContext
	 *            the context used to load the memory the first time
	 * @param pClass
	 *            the class of the memory, with a public no-argument constructor
	 * @return the memory of this class
	 */
	public synchronized <M extends AbstractMemory<?>> M getService(Context pContext, Class<M> pClass) {
		M lMemory = pClass.cast(memories.get(pClass));
		if (lMemory == null) {
			try {
				lMemory = pClass.newInstance();
			} catch (Exception e) {
				throw new IllegalArgumentException("Cannot create memory " + pClass.getName(), e);
			}
			lMemory.load(pContext);
			memories.put(pClass, lMemory);
		}
		return lMemory;
	}
}
