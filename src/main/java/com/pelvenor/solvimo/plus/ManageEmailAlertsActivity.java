/*
 * Shows the saved alerts from Favorites in a ListView through AlertLazyAdapter. Tapping a row
 * copies that alert's search criteria into Intent extras and hands the Intent to
 * AdsListingLoaderTask. A long press asks for confirmation before removing that one alert. The
 * options menu switches a modify mode in which rows can be checked and the checked ones deleted
 * together. alertList is the shared state: updateData reloads it on create, on resume and after
 * each removal or mode change, and refreshUI and refreshMenuUI derive the list's visibility and
 * the visible menu items from it.
 */
package com.pelvenor.solvimo.plus;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pelvenor.solvimo.AbstractActivity;
import com.pelvenor.solvimo.AdListActivity;
import com.pelvenor.solvimo.R;
import com.pelvenor.solvimo.adapters.AlertLazyAdapter;
import com.pelvenor.solvimo.favorites.Favorites;
import com.pelvenor.solvimo.model.FinalizedAlert;
import com.pelvenor.solvimo.model.Search;
import com.pelvenor.solvimo.tasks.AdsListingLoaderTask;
import com.pelvenor.solvimo.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class ManageEmailAlertsActivity extends AbstractActivity
{

    /**
     * Item ids given to menu.add and matched in onOptionsItemSelected.
     */
    private static final int MENUITEM_MODIFY = 0;
    private static  final int MENUITEM_CANCEL = 1;
    private static  final int MENUITEM_DELETE = 2;

    private ListView searchListView;
    /**
     * Decides whether Modify or Cancel and Delete are offered, and is passed to the adapter so
     * rows can be checked.
     */
    private boolean modifying = false;

    // menu items
    private MenuItem modifyMenuItem;
    private MenuItem deleteMenuItem;
    private MenuItem cancelMenuItem;

    private AlertLazyAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_email_alerts);

        searchListView = (ListView) findViewById(R.id.home_search_favorites_listview);
        searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                // The cast assumes the adapter holds only FinalizedAlert items.
                Search lSearch = ((FinalizedAlert) adapter.getItem(position)).getAlert().getSearch();

                Intent i = new Intent(ManageEmailAlertsActivity.this, AdListActivity.class);

                // Each search criterion is stored under a short key.
                i.putExtra("mode", lSearch.getMode().getType());
                i.putExtra("nbp", lSearch.getSearchNbPieces());
                i.putExtra("type", lSearch.getType().getType());
                i.putExtra("bmax", lSearch.getBudgetMax());
                i.putExtra("bmin", lSearch.getBudgetMin());
                i.putExtra("smin", lSearch.getSurfaceMin());
                i.putExtra("smax", lSearch.getSurfaceMax());

                // The array is sized to the list, so toArray fills it in place and the extra
                // carries exactly the alert's localisations.
                String[] lLocArray = new String[lSearch.getLocalisations().size()];
                lSearch.getLocalisations().toArray(lLocArray);

                i.putExtra("loc", lLocArray);

                // The Intent is handed to the task as its argument rather than started here.
                new AdsListingLoaderTask(ManageEmailAlertsActivity.this).execute(i);

            }
        });
        searchListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {
                // Final so the dialog's OK listener can reach the alert chosen by this long press.
                final FinalizedAlert lAlert = (FinalizedAlert) adapter.getItem(position);

                AlertDialog.Builder lBuiler = new AlertDialog.Builder(ManageEmailAlertsActivity.this);

                lBuiler.setTitle("Supprimer une alerte");

                lBuiler.setMessage("Voulez-vous supprimer l'alerte \""
                        + lAlert.getAlert().getAlertName() + "\" ?");

                lBuiler.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A failed removal only shows an error, and the list is reloaded either
                        // way so the screen follows what Favorites still holds.
                        boolean lOk = Favorites.getInstance().getAlertFavorites().removeAlert(ManageEmailAlertsActivity.this, lAlert);
                        if (!lOk) {
                            Utils.notifyErrorUser(ManageEmailAlertsActivity.this, R.string.error_remote_data_access, null);
                        }
                        updateData();
                    }

                });

                lBuiler.setNegativeButton("Annuler", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }

                });

                lBuiler.create().show();

                // Returning true consumes the long press, so no item click fires for the same
                // touch.
                return true;
            }

        });

        // The adapter must exist before refreshUI runs, because refreshUI passes data to it.
        adapter = new AlertLazyAdapter(this, false);
        searchListView.setAdapter(adapter);

        // alertList is still null here, so the list starts hidden until updateData supplies
        // alerts.
        refreshUI();
        updateData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //first argument is the group id. Second argument is the item id. Third is menu item order. Fourth is the menu item title.
        modifyMenuItem = menu.add(Menu.NONE, MENUITEM_MODIFY, Menu.NONE, R.string.modify).setIcon(R.drawable.ic_menu_edit);
        // References to the items are kept so refreshMenuUI can toggle their visibility later.
        cancelMenuItem = menu.add(Menu.NONE, MENUITEM_CANCEL, Menu.NONE, R.string.cancel);
        deleteMenuItem = menu.add(Menu.NONE, MENUITEM_DELETE, Menu.NONE, R.string.delete_selection);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Unknown ids are passed to the base class and its answer is returned.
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

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // supportInvalidateOptionsMenu leads here, so menu visibility is recomputed from the
        // current list and mode before the menu is shown.
        refreshMenuUI();
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateData();
    }

    /**
     * Null until the first successful load; updateData fills it with a fresh copy each time.
     */
    List<FinalizedAlert> alertList;

    /**
     * With a null or empty list no item shows; otherwise Modify shows outside modify mode, and
     * Cancel and Delete show only inside it.
     */
    private void refreshMenuUI() {
        if (modifyMenuItem != null) {
            modifyMenuItem.setVisible(alertList != null && !alertList.isEmpty() && !modifying);
        }
        if (cancelMenuItem != null) {
            cancelMenuItem.setVisible(alertList != null && !alertList.isEmpty() && modifying);
        }
        if (deleteMenuItem != null) {
            deleteMenuItem.setVisible(alertList != null && !alertList.isEmpty() && modifying);
        }
    }

    /**
     * A null list leaves the adapter's earlier data untouched, while a null or empty list hides
     * the ListView.
     */
    private void refreshUI() {
        if (alertList != null) {
            adapter.setData(alertList);
        }
        boolean lNoOne = (alertList == null || alertList.isEmpty());
        searchListView.setVisibility(lNoOne ? View.GONE : View.VISIBLE);
    }

    /**
     * Unchecking happens before the adapter leaves modify mode; then the data is reloaded and the
     * menu invalidated so its items match the new mode.
     */
    private void setModifiable(boolean pModifiable) {
        modifying = pModifiable;
        if (!pModifiable) {
            uncheckAll();
        }
        adapter.setModifiable(modifying);
        updateData();
        supportInvalidateOptionsMenu();
    }

    /**
     * Unchecks all alerts.
     */
    private void uncheckAll() {
        for (FinalizedAlert lFinalizedAlert : alertList) {
            adapter.setChecked(lFinalizedAlert, false);
        }
    }

    /**
     * This method deletes the selected rows.
     */
    private void deleteSelected() {
        // Checked alerts are gathered first, so the deletions run over a separate list.
        List<FinalizedAlert> alertsToDelete = new ArrayList<FinalizedAlert>();
        for (FinalizedAlert lFinalizedAlert : alertList) {
            if (adapter.getChecked(lFinalizedAlert)) {
                alertsToDelete.add(lFinalizedAlert);
            }
        }
        boolean lOk = true;
        // Every checked alert is attempted even after a failure; with three checked and the second
        // failing, the third is still removed and one error is shown at the end.
        for (FinalizedAlert lFinalizedAlert : alertsToDelete) {
            lOk &= Favorites.getInstance().getAlertFavorites().removeAlert(ManageEmailAlertsActivity.this, lFinalizedAlert);
        }
        if (!lOk) {
            Utils.notifyErrorUser(ManageEmailAlertsActivity.this, R.string.error_remote_data_access, null);
        }
        // Leaving modify mode also unchecks the rows, reloads the list and refreshes the menu.
        setModifiable(false);
    }

    /**
     * Replaces the shown alerts with the given list and redraws the ListView.
     */
    public void handleAlertsLoaded(List<FinalizedAlert> pAlerts) {
        alertList = pAlerts;
        refreshUI();
    }

    private void updateData() {
        try {
            // The alerts are copied into a new list. If loading throws, the user is told and the
            // previous list stays on screen.
            handleAlertsLoaded(new ArrayList<FinalizedAlert>(Favorites.getInstance().getAlertFavorites().getAlerts(this)));
        } catch (Exception e) {
            e.printStackTrace();
            Utils.notifyErrorUser(this, R.string.error_remote_data_access, null);
        }
    }

}
