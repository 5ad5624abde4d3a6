package com.pelvenor.solvimo.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.pelvenor.solvimo.AdLazyAdapter;
import com.pelvenor.solvimo.R;
import com.pelvenor.solvimo.model.Ad;
import com.pelvenor.solvimo.utils.Utils;

import java.util.ArrayList;

/**
 * Adapter for the expandable list of ad. Manages two type of element that are ads:
 * <ul>
 * <li> Buy ads. </li>
 * <li> Rent ads. </li>
 * </ul>
 * Separates different ads in one group of Buy type and one group of Rent type.
 */
public class BuyRentExpandableListAdapter extends BaseExpandableListAdapter {

    /** The activity, also used as the context */
    private final Activity activity;

    /** The adapter for the ads of Buy type */
    private final AdLazyAdapter buyAdapter;

    /** The adpater for the groups of the expandable list */
    private final GroupItemLazyAdapter groupAdapter;
    /** Buy group ID */
    private final static int GROUP_BUY_ID = 0;

    /** The adapter for the ads of Rent type */
    private final AdLazyAdapter rentAdapter;

    /** Rent group ID */
    private final static int GROUP_RENT_ID = 1;

    /**
     * Creates a new adpater for the expandablelist of ads.
     * @param pActivity The activity using this adapter and used also as its context.
     * @param pBuyList The initial list of Buy ads.
     * @param pRentList The initial list of Rent ads.
     * @param pModifiable Boolean indicating if the list is modifiable or not. (Used for checkboxes on ads)
     */
    public BuyRentExpandableListAdapter(Activity pActivity, ArrayList<Ad> pBuyList, ArrayList<Ad> pRentList,
            boolean pModifiable) {
        activity = pActivity;
        // Group headers are set once here; their order comes from getGroups.
        groupAdapter = new GroupItemLazyAdapter(activity);
        groupAdapter.setData(Utils.arrayToList(getGroups()));

        // Both groups start with the same modifiable flag.
        buyAdapter = new AdLazyAdapter(pActivity, pBuyList, pModifiable);
        rentAdapter = new AdLazyAdapter(pActivity, pRentList, pModifiable);
    }

    /**
     * Gets if the <code>Ad</code> at <code>groupPosition</code> is checked or not. (Checkbox status) If the
     * <code>groupPosition</code> is not the Buy group id, the Rent group is used.
     * @param groupPosition
     * @param pAd
     * @return <i>true</i> if checked, <i>false</i> otherwise.
     */
    public boolean getChecked(int groupPosition, Ad pAd) {
        // Only position 0 is the buy group; every other position, including invalid ones, goes to
        // the rent group.
        return (groupPosition == GROUP_BUY_ID) ? buyAdapter.getChecked(pAd) : rentAdapter.getChecked(pAd);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return (groupPosition == GROUP_BUY_ID) ? buyAdapter.getItem(childPosition) : rentAdapter.getItem(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return (groupPosition == GROUP_BUY_ID) ? buyAdapter.getItemId(childPosition)
                : rentAdapter.getItemId(childPosition);
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return (groupPosition == GROUP_BUY_ID) ? buyAdapter.getCount() : rentAdapter.getCount();
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        return (groupPosition == GROUP_BUY_ID) ? buyAdapter.getView(childPosition, convertView, parent) : rentAdapter
                .getView(childPosition, convertView, parent);
    }

    @Override
    public Object getGroup(int groupPosition) {
        // A fresh array is built on every call, so the label resources are reread each time.
        return getGroups()[groupPosition];
    }

    @Override
    public int getGroupCount() {
        return getGroups().length;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        return groupAdapter.getView(groupPosition, convertView, parent);
    }

    @Override
    public boolean hasStableIds() {
        // Child ids are positions within their group, so they do not stay stable across data
        // updates.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Method called when the hosting activity is destroyed. It stops the image loader used for loading ad thumbnails.
     */
    public void onDestroy() {
        // The host must call this from its own onDestroy so that both loader threads end.
        buyAdapter.imageLoader.stopThread();
        rentAdapter.imageLoader.stopThread();
    }

    /**
     * Updates the checkbox status for the <code>Ad</code> at <code>groupPosition</code>.
     * @param groupPosition
     * @param pAd
     * @param pChecked
     */
    public void setChecked(int groupPosition, Ad pAd, boolean pChecked) {
        if (groupPosition == GROUP_BUY_ID) {
            buyAdapter.setChecked(pAd, pChecked);
        } else {
            rentAdapter.setChecked(pAd, pChecked);
        }
    }

    /**
     * Updates the modifiable status of the expandable list, that is to say if the list elments are enabled to be
     * checked, or not.
     * @param pModifiable new status.
     */
    public void setModifiable(boolean pModifiable) {
        // The child adapters only store the flag, so notifyDataSetChanged is what makes the
        // checkboxes appear or hide.
        buyAdapter.setModifiable(pModifiable);
        rentAdapter.setModifiable(pModifiable);

        notifyDataSetChanged();
    }

    /**
     * Updates the data in groups Buy and Rent.
     * @param pBuyList
     * @param pRentList
     */
    public void updateData(ArrayList<Ad> pBuyList, ArrayList<Ad> pRentList) {
        // Both lists are replaced before a single refresh of the whole expandable list.
        buyAdapter.setData(pBuyList);
        rentAdapter.setData(pRentList);

        notifyDataSetChanged();
    }

    /**
     * Gets the array of group names.
     * @return Array of group names.
     */
    private String[] getGroups() {
        // Index 0 must stay buy and index 1 rent, matching GROUP_BUY_ID and GROUP_RENT_ID.
        return new String[] { activity.getString(R.string.buy), activity.getString(R.string.rent) };
    }

}
