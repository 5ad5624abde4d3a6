package com.pelvenor.solvimo.adapters;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import java.util.HashSet;
import java.util.Set;

/**
 * Adds a modifiable flag that shows or hides the row checkboxes.
 */
public abstract class AbstractModifiableLazyAdapter<D> extends AbstractLazyAdapter<D> {

    protected boolean modifiable;

    /**
     * The ticked items. Rows are recycled while scrolling, so a tick is kept per item, not per row.
     */
    private final Set<D> checked = new HashSet<D>();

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

    public boolean getChecked(D pItem) {
        return checked.contains(pItem);
    }

    public void setChecked(D pItem, boolean pSelection) {
        if (pSelection) {
            checked.add(pItem);
        } else {
            checked.remove(pItem);
        }
    }

    /**
     * Shows the item's tick on a row's checkbox. The listener is replaced first, so a recycled
     * checkbox records changes under the item it now shows.
     */
    protected void bindChecked(CheckBox pCheckBox, final D pItem) {
        pCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setChecked(pItem, isChecked);
            }
        });
        pCheckBox.setChecked(getChecked(pItem));
    }
}
