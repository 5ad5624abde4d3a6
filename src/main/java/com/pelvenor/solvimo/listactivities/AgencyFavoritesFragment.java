/*
 * Shows the user's favorite agencies in a flat list loaded by a DataLoaderTask running
 * AgencyFavoritesDataLoader, with this fragment as the handler that receives the result.
 * handleDataLoaded stores the items, which the click listener, deletion and unchecking all index
 * into. An options menu toggles an edit mode: taps then toggle a row's checked state in the
 * adapter, and delete passes the checked agencies to the loader's deleteData. Every change of
 * mode, including the one after a delete, reloads the data through updateData.
 */
package com.pelvenor.solvimo.listactivities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pelvenor.solvimo.R;
import com.pelvenor.solvimo.adapters.AbstractLazyAdapter;
import com.pelvenor.solvimo.adapters.AgencyLazyAdapter;
import com.pelvenor.solvimo.listactivities.dataloader.AgencyFavoritesDataLoader;
import com.pelvenor.solvimo.model.Agency;
import com.pelvenor.solvimo.search.agency.AgencyDetailActivity;
import com.pelvenor.solvimo.tasks.DataLoaderTask;

import java.util.ArrayList;
import java.util.List;

public class AgencyFavoritesFragment extends Fragment implements DataLoaderTask.DataLoaderHandler<Agency> {

    private final static int MENUITEM_MODIFY = 0;

    private final static int MENUITEM_CANCEL = 1;

    private final static int MENUITEM_DELETE = 2;

    protected ListView list;

    /**
     * Declared with the abstract type, but onCreateView always creates an AgencyLazyAdapter, which
     * is what the casts below rely on.
     */
    protected AbstractLazyAdapter<Agency> adapter;

    protected List<Agency> items = new ArrayList<>();

    protected AgencyFavoritesDataLoader dataLoader;

    private boolean modifying = false;

    private MenuItem modifyMenuItem;

    private MenuItem cancelMenuItem;

    private MenuItem deleteMenuItem;

    // -----------------------------------------------------------------
    // Menu management
    // -----------------------------------------------------------------

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        modifyMenuItem = menu.add(Menu.NONE, MENUITEM_MODIFY, Menu.NONE, R.string.modify).setIcon(
                R.drawable.ic_menu_edit);
        cancelMenuItem = menu.add(Menu.NONE, MENUITEM_CANCEL, Menu.NONE, R.string.cancel);
        deleteMenuItem = menu.add(Menu.NONE, MENUITEM_DELETE, Menu.NONE, R.string.delete_selection);
        refreshMenuUI();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;

        switch (item.getItemId()) {
            case MENUITEM_MODIFY:
                setModifiable(true);
                break;
            case MENUITEM_CANCEL:
                setModifiable(false);
                break;
            case MENUITEM_DELETE:
                deleteSelected();
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }

    private void deleteSelected() {
        List<Agency> agenciesToDelete = new ArrayList<>();
        AgencyLazyAdapter lAdapter = (AgencyLazyAdapter) adapter;
        // Checked state is held in the adapter per agency, so only agencies in the currently
        // loaded items can be collected.
        for (Agency lAgency : items) {
            if (lAdapter.getChecked(lAgency)) {
                agenciesToDelete.add(lAgency);
            }
        }

        dataLoader.deleteData(getActivity(), agenciesToDelete);
        // Leaving edit mode also reloads the list through setModifiable, so deleted agencies
        // disappear.
        setModifiable(false);
    }

    private void refreshMenuUI() {
        modifyMenuItem.setVisible(!modifying);
        cancelMenuItem.setVisible(modifying);
        deleteMenuItem.setVisible(modifying);
    }

    private void setModifiable(boolean pModifiable) {
        modifying = pModifiable;
        // Unchecking happens before the adapter is told the new mode, so no stale checks survive
        // into the next edit.
        if (!pModifiable) {
            uncheckAll();
        }
        ((AgencyLazyAdapter) adapter).setModifiable(modifying);
        // Each mode change triggers a fresh load, not only a redraw.
        updateData();
        refreshMenuUI();
    }

    private void uncheckAll() {
        Log.d("AgencyFavorites", "uncheckAll");
        AgencyLazyAdapter lAdapter = (AgencyLazyAdapter) adapter;
        for (Agency lAgency : items) {
            lAdapter.setChecked(lAgency, false);
        }
    }

    /**
     * Defining behavior to be adopted when something is selected in the list.
     * 
     * @param pView
     * @param pSelection
     */
    protected void handleSelection(View pView, Agency pSelection) {
        Log.d("AgencyFavourites", "handleSelection/modifying=" + modifying);
        // In edit mode the tapped row's checked state is toggled through its view and no screen is
        // opened.
        if (modifying) {
            AgencyLazyAdapter lAdapter = (AgencyLazyAdapter) adapter;
            lAdapter.setChecked(pView, !lAdapter.getChecked(pView));
        } else {
            Intent intent = new Intent(getActivity(), AgencyDetailActivity.class);
            AgencyDetailActivity.buildIntent(intent, pSelection);
            startActivity(intent);
        }
    }

    /**
     * Launches the loading of the favorite agencies.
     */
    protected void updateData() {
        // This fragment is passed as the handler, so the result arrives in handleDataLoaded.
        new DataLoaderTask<>(getActivity(), this).execute(dataLoader);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.favorite_agencies,container, false);

        // Initializing the view
        list = view.findViewById(R.id.lv_search_agency);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This list has no header, so the position is used directly as the item index;
                // positions outside the loaded items are ignored.
                if (position >= 0 && position < items.size()) {
                    handleSelection(view, items.get(position));
                }
            }
        });

        // The loader and adapter are created here, before onResume first calls updateData.
        dataLoader = new AgencyFavoritesDataLoader();
        adapter = new AgencyLazyAdapter(getActivity(), modifying);
        list.setAdapter(adapter);

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        // Data is requested on every resume, so agencies changed elsewhere show up on return.
        updateData();
        super.onResume();
    }

    /**
     * Callback invoked by the DataLoaderTask once the data is loaded.
     */
    @Override
    public void handleDataLoaded(List<Agency> pItems) {
        // Replacing items keeps the click, delete and uncheck code in step with what the adapter
        // shows.
        this.items = pItems;
        adapter.setData(items);
    }
}
