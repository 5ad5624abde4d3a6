/*
 * Lazily created shared instance with no state of its own; getInstance is synchronized, so
 * concurrent first calls still build only one.
 */
package com.pelvenor.utils;

public class PropertiesProvider {

	// Instance providing (singleton)
	private static PropertiesProvider instance;

	public static synchronized PropertiesProvider getInstance() {
		if (instance == null) {
			instance = new PropertiesProvider();
		}
		return (instance);
	}
}
