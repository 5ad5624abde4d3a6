package com.pelvenor.solvimo.adapters;

import android.app.Activity;

import com.pelvenor.solvimo.model.Localisation;

/**
 * Lazy adapter for Localisation elements for display in a list.
 */
public class LocalisationLazyAdapter extends AbstractModifiableTextLazyAdapter<Localisation> {

    public LocalisationLazyAdapter(Activity activity, boolean pModifiable) {
        super(activity, pModifiable);
    }

    @Override
    protected String getStringValueOf(Localisation pData) {
        // Each row shows the localisation's name; a null element throws here.
        return pData.getName();
    }

}
