package com.pelvenor.solvimo.adapters;

import android.app.Activity;
import android.view.View;

/**
 * Adds a modifiable flag that shows or hides the row checkboxes.
 */
public abstract class AbstractModifiableLazyAdapter<D> extends AbstractLazyAdapter<D> {

    protected boolean modifiable;

    public AbstractModifiableLazyAdapter(Activity activity, boolean pModifiable) {
        super(activity);
        modifiable = pModifiable;
    }

    public abstract boolean getChecked(View pView);

    /**
     * Only sets the flag; rows change once the owner calls notifyDataSetChanged.
     */
    public void setModifiable(boolean pModifiable) {
        modifiable = pModifiable;
    }

    public abstract void setChecked(View pView, boolean pSelection);
}
