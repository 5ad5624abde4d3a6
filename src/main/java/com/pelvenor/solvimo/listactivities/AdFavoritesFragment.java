/*
 * Shows the user's favorite ads in an expandable list with two groups, buy ads in group 0 and rent
 * ads in group 1, loaded by FavoritesAdsListingLoaderTask each time the fragment resumes. Null in
 * both list fields marks the loading state: updateData sets it, and handleAdsLoaded ends it when
 * the task reports back. refreshUI reads that state to choose between the list, the
 * empty-favorites text, or neither while loading. The options menu switches an edit mode in which
 * ads are checked in the adapter and deleteSelected removes them from Favorites, then leaves edit
 * mode and reloads.
 */
package com.pelvenor.solvimo.listactivities;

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
import android.widget.ExpandableListView;

import com.pelvenor.solvimo.R;
import com.pelvenor.solvimo.adapters.BuyRentExpandableListAdapter;
import com.pelvenor.solvimo.favorites.Favorites;
import com.pelvenor.solvimo.model.Ad;
import com.pelvenor.solvimo.tasks.AdDetailLoaderTask;
import com.pelvenor.solvimo.tasks.FavoritesAdsListingLoaderTask;
import com.pelvenor.solvimo.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class AdFavoritesFragment extends Fragment implements FavoritesAdsListingLoaderTask.AdsHandler {

    private static final String TAG = AdFavoritesFragment.class.getCanonicalName();

    /**
     * The three menu ids must stay distinct because onOptionsItemSelected dispatches on them.
     */
    private final static int MENUITEM_MODIFY = 0;

    private final static int MENUITEM_CANCEL = 1;

    private final static int MENUITEM_DELETE = 2;

    private boolean modifying = false;

    private MenuItem modifyMenuItem;

    private MenuItem cancelMenuItem;

    private MenuItem deleteMenuItem;

    private ExpandableListView listView;

    private BuyRentExpandableListAdapter adapter;

    private ArrayList<Ad> buyAdList;

    private ArrayList<Ad> rentAdList;

    // -----------------------------------------------------------------
    // ListView & adapter management
    // -----------------------------------------------------------------

    private View mNoSelectionView;

    @Override
    public void handleAdsLoaded(ArrayList<Ad> pBuyList, ArrayList<Ad> pRentList) {
        buyAdList = pBuyList;
        rentAdList = pRentList;
        listView.expandGroup(0);
        listView.expandGroup(1);

        refreshUI();
    }

    private final ExpandableListView.OnChildClickListener itemClickListener = new ExpandableListView.OnChildClickListener() {
        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
            Ad ad;
            // group 0 holds the buy ads, group 1 the rent ads
            if (groupPosition == 0) {
                ad = buyAdList.get(childPosition);
            } else {
                ad = rentAdList.get(childPosition);
            }

            new AdDetailLoaderTask(getActivity()).execute(ad);
            // Returning false reports the click as not consumed.
            return false;
        }

    };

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
        // While the lists load nothing is shown, so nothing can be picked yet.
        if (buyAdList == null) {
            return;
        }
        List<Ad> adsToDelete = new ArrayList<>();
        // Group numbers 0 and 1 must match the ones the adapter uses to store each ad's checked
        // state.
        for (Ad lAd : buyAdList) {
            if (adapter.getChecked(0, lAd))
                adsToDelete.add(lAd);
        }
        for (Ad lAd : rentAdList) {
            if (adapter.getChecked(1, lAd))
                adsToDelete.add(lAd);
        }

        boolean lOk = true;
        for (Ad lAd : adsToDelete) {
            // The non-short-circuit &= still calls removeAd for every selected ad after a failure,
            // and the single error message is shown once at the end if any removal returned false.
            lOk &= Favorites.getInstance().getAdFavorites().removeAd(getActivity(), lAd);
        }
        if (!lOk) {
            Utils.notifyErrorUser(getActivity(), R.string.error_remote_data_access, null);
        }

        // Edit mode is left and the lists are reloaded so removed ads disappear.
        setModifiable(false);
        updateData();
    }

    private void refreshMenuUI() {
        // The modify item shows only outside edit mode; cancel and delete show only inside it.
        modifyMenuItem.setVisible(!modifying);
        cancelMenuItem.setVisible(modifying);
        deleteMenuItem.setVisible(modifying);
    }

    private void refreshUI() {
        // Three outcomes: loading (both null) hides both views; loaded with at least one ad shows
        // the list; loaded with both lists empty shows only the empty-favorites text.
        boolean lInitialization = buyAdList == null && rentAdList == null;
        boolean lAtLeastOneFavorite = false;
        if (!lInitialization) {
            lAtLeastOneFavorite = !buyAdList.isEmpty() || !rentAdList.isEmpty();
            adapter.updateData(buyAdList, rentAdList);
        }
        mNoSelectionView.setVisibility(lInitialization || lAtLeastOneFavorite ? View.GONE : View.VISIBLE);
        listView.setVisibility(lInitialization || !lAtLeastOneFavorite ? View.GONE : View.VISIBLE);
    }

    private void setModifiable(boolean pModifiable) {
        modifying = pModifiable;
        if (!pModifiable) {
            // Leaving edit mode unchecks every ad, so checks left over from a cancelled edit are
            // cleared.
            uncheckAll();
        }
        adapter.setModifiable(modifying);
        refreshMenuUI();
    }

    /**
     * Unchecks the ads of both loaded lists; while they load nothing is shown to uncheck.
     */
    private void uncheckAll() {
        Log.d(TAG, "uncheckAll");
        if (buyAdList == null) {
            return;
        }
        for (Ad lAd : buyAdList) {
            adapter.setChecked(0, lAd, false);
        }
        for (Ad lAd : rentAdList) {
            adapter.setChecked(1, lAd, false);
        }
    }

    private void updateData() {
        // Clearing both lists first puts the screen into the loading state until the task calls
        // handleAdsLoaded on this fragment.
        buyAdList = null;
        rentAdList = null;
        refreshUI();
        new FavoritesAdsListingLoaderTask(getActivity(), this).execute();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.favorite_ads, container, false);

        listView =  view.findViewById(R.id.favoritesAdsList);
        mNoSelectionView = view.findViewById(R.id.favorite_ads_noselection_textview);
        // The adapter starts with no data, so the view is in the loading state until updateData,
        // run from onResume, fills it.
        buyAdList = null;
        rentAdList = null;
        adapter = new BuyRentExpandableListAdapter(getActivity(), buyAdList, rentAdList, false);
        listView.setAdapter(adapter);
        listView.setOnChildClickListener(itemClickListener);

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Without this call, onCreateOptionsMenu is not invoked and the edit menu never appears.
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        updateData();
    }
}
