package com.pelvenor.solvimo.googleanalytics.easytracker;

import android.content.Context;
import android.content.res.Resources;

/**
 * Reads the configuration values from the application's resources, the key being the resource
 * name: getString reads a string, getInt an integer and getBoolean a bool resource.
 */
class ParameterLoaderImpl implements ParameterLoader {

    private final Context context;

    ParameterLoaderImpl(final Context pContext) {
        this.context = pContext;
    }

    /**
     * @return the id of the resource, 0 when there is none with this name and type
     */
    private int getResourceId(final String pKey, final String pType) {
        return this.context.getResources().getIdentifier(pKey, pType, this.context.getPackageName());
    }

    /**
     * @return the string, or null when there is no such resource
     */
    @Override
    public String getString(final String key) {
        final int lId = getResourceId(key, "string");
        return lId == 0 ? null : this.context.getString(lId);
    }

    @Override
    public int getInt(final String key, final int defaultValue) {
        final int lId = getResourceId(key, "integer");
        int lResult = defaultValue;
        if (lId != 0) {
            try {
                lResult = this.context.getResources().getInteger(lId);
            } catch (final Resources.NotFoundException e) {
                // not an integer: the default value is kept
            }
        }
        return lResult;
    }

    /**
     * @return the bool, false when there is no such resource
     */
    @Override
    public boolean getBoolean(final String key) {
        final int lId = getResourceId(key, "bool");
        return lId != 0 && this.context.getResources().getBoolean(lId);
    }
}
