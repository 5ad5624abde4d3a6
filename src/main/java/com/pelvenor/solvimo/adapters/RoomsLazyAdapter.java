package com.pelvenor.solvimo.adapters;

import android.app.Activity;

import com.pelvenor.solvimo.R;

/**
 * Lazy adapter for Rooms elements for display in a list.
 */
public class RoomsLazyAdapter extends AbstractTextLazyAdapter<Short> {

    public RoomsLazyAdapter(Activity activity) {
        super(activity);
    }

    @Override
    protected String getStringValueOf(Short pData) {
        // Counts 1 to 5 read entries 0 to 4, e.g. 3 reads entry 2; any other count shows empty
        // text.
        return ((pData >= 1) && (pData <= 5)) ? context.getResources().getStringArray(R.array.search_activity_nb_pieces)[pData - 1]
                : "";
    }
}
