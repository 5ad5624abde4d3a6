/*
 * Base screen that loads a list of Parcelable items through a loader object and shows them in a
 * ListView between two decorative views, a header and a footer. onCreate builds the loader before
 * initializeAdapter, because initializeAdapter ends in updateData, which runs a DataLoaderTask on
 * that loader. The task receives this activity and hands results back through handleDataLoaded,
 * which replaces the item list and the adapter data. onResume calls updateData again, so the data
 * is reloaded whenever the screen comes back. Subclasses supply the layout, the list id, the
 * adapter, the loader and what a tap does.
 */
package com.pelvenor.solvimo.listactivities;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.pelvenor.solvimo.AbstractActivity;
import com.pelvenor.solvimo.R;
import com.pelvenor.solvimo.adapters.AbstractLazyAdapter;
import com.pelvenor.solvimo.listactivities.dataloader.IDataLoader;
import com.pelvenor.solvimo.tasks.DataLoaderTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Abstract List activity to deal with "Progress dialog" in every state (loading, refreshing...)
 */
public abstract class AbstractListActivity<D extends Parcelable, L extends IDataLoader<D>> extends AbstractActivity {

    public static final String TAG = AbstractListActivity.class.getName();

    protected ListView list;
    protected AbstractLazyAdapter<D> adapter;
    /**
     * Starts empty so the click listener's bounds check works before the first load completes;
     * handleDataLoaded replaces it with the loaded list.
     */
    protected List<D> items = new ArrayList<>();
    protected L dataLoader;
    View lFooter;
    View lHeader;

    protected ProgressBar mProgressBar;

    /**
     * Callback invoked by the DataLoaderTask once the data is loaded.
     */
    public void handleDataLoaded(List<D> pItems) {
        // Both decorations are hidden first and shown again only for a non-null, non-empty result,
        // so an empty list shows no header or footer.
        lHeader.setVisibility(View.GONE);
        lFooter.setVisibility(View.GONE);

        this.items = pItems;
        adapter.setData(items);

        if (pItems != null && !pItems.isEmpty()) {
            lHeader.setVisibility(View.VISIBLE);
            lFooter.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Initializing the view
        setContentView(getViewId());
        list = (ListView) findViewById(getListId());
        lHeader = new View(this);
        lHeader.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        lHeader.setBackgroundResource(R.drawable.cell_ad_header);

        lFooter = new View(this);
        lFooter.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        lFooter.setBackgroundResource(R.drawable.cell_ad_bottom);

        mProgressBar = (ProgressBar) findViewById(getProgressBarResourceId());
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the header view
                if (position > 0 && position < items.size() + 1) {
                    handleSelection(view, items.get(position - 1));
                }
            }
        });

        dataLoader = buildDataLoader();

        initializeAdapter();
    }

    @Override
    public void onDestroy() {
        list.setAdapter(null);
        super.onDestroy();
    }

    protected void initializeAdapter() {
        // Header and footer are added before setAdapter, the order that older ListView versions
        // require.
        list.addHeaderView(lHeader);
        list.addFooterView(lFooter);

        adapter = buildAdapter();
        list.setAdapter(adapter);

        updateData();
    }

    protected abstract int getViewId();

    protected abstract int getListId();

    /**
     * Defining behavior to be adopted when something is selected in the list.
     * 
     * @param pView
     * @param pSelection
     */
    protected abstract void handleSelection(View pView, D pSelection);

    protected abstract AbstractLazyAdapter<D> buildAdapter();

    protected abstract L buildDataLoader();

    /**
     * @return -1 in case no progress bar resource available
     */
    protected int getProgressBarResourceId() {
        // Subclasses that have a progress bar in their layout override this to return its id.
        return View.NO_ID; // no progress bar by default
    }

    public ProgressBar getProgressBar() {
        return mProgressBar;
    }

    /**
     * Subclasses return true to ask for the progress bar in place of a dialog; this base returns
     * false.
     */
    public boolean showProgressBarInsteadOfDialog() {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateData();
    }

    protected void updateData() {
        new DataLoaderTask<D, L>(this).execute(dataLoader);
    }
}
