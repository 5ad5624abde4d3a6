package com.pelvenor.utils.services;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Gives one service per class, made at its first request.
 */
public class ServiceProvider {

	// Instance providing (singleton)
	private static ServiceProvider instance;

	private final Map<Class<?>, AbstractRESTService<?, ?>> services = new HashMap<Class<?>, AbstractRESTService<?, ?>>();

	public static synchronized ServiceProvider getInstance() {
		if (instance == null) {
			instance = new ServiceProvider();
		}
		return (instance);
	}

	/**
	 * @param pContext
	 *            the calling context
	 * @param pClass
	 *            the class of the service, with a public no-argument constructor
	 * @return the service of this class
	 */
	public synchronized <S extends AbstractRESTService<?, ?>> S getService(Context pContext, Class<S> pClass) {
		S lService = pClass.cast(services.get(pClass));
		if (lService == null) {
			try {
				lService = pClass.newInstance();
			} catch (Exception e) {
				throw new IllegalArgumentException("Cannot create service " + pClass.getName(), e);
			}
			services.put(pClass, lService);
		}
		return lService;
	}
}
