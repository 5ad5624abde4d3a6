package com.pelvenor.solvimo.googleanalytics.easytracker;

/**
 * Source of configuration values looked up by key. Only getInt takes a fallback value; getString
 * and getBoolean take the key alone.
 */
interface ParameterLoader {
    /**
     * Retrieves a String configuration parameter with the specified key.
     * 
     * @param key
     *            the name of the parameter to retrieve
     * 
     * @return the String value of the parameter specified.
     */
    public String getString(String key);

    /**
     * Retrieves an int configuration parameter with the specified key.
     * 
     * @return the int value of the parameter specified.
     */
    public int getInt(String key, int defaultValue);

    /**
     * Retrieves a boolean configuration parameter with the specified key.
     * 
     * @return the boolean value of the parameter specified.
     */
    public boolean getBoolean(String key);
}
