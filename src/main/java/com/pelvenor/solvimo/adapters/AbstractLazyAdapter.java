/*
 * Base list adapter over a list of items of type D. Count, item and id answers are all built on
 * that list. Subclasses supply getView using the protected inflater and data. setData replaces the
 * list, logs its contents, and tells attached views to redraw. The constructor starts with an
 * empty list, so getCount is 0 before any setData.
 */
package com.pelvenor.solvimo.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.pelvenor.solvimo.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class AbstractLazyAdapter<D> extends BaseAdapter {

    private static final String TAG = AbstractLazyAdapter.class.getCanonicalName();

    protected final Activity context;

    protected List<D> data;

    /**
     * The inflater of this adapter's activity.
     */
    protected LayoutInflater inflater = null;

    private final Drawable stub;

    public AbstractLazyAdapter(Activity activity) {
        context = activity;

        data = new ArrayList<D>();

        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        stub = activity.getResources().getDrawable(R.drawable.stub);
    }

    @Override
    public int getCount() {
        // A null list, as left by setData(null), counts as zero rows.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes whenever the list is reordered or replaced.
        return position;
    }

    public void setData(List<D> pData) {
        if (pData != null) {
            Log.d(TAG, Arrays.toString(pData.toArray()));
        } else {
            Log.d(TAG, "null");
        }
        // Keeps the caller's list by reference. Later changes to that list show up the next time
        // the views redraw.
        data = pData;
        notifyDataSetChanged();
    }

    /**
     * Empty hook. Subclasses override it to release resources; AgencyLazyAdapter stops its image
     * loader here.
     */
    protected void destroyAdapter() {
    }
}
