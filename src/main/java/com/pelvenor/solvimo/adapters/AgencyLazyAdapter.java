/*
 * Shows agencies in a list, one row each. A row shows the name, address, postcode with city,
 * phone, and a thumbnail fetched through ImageLoader. Its checkbox is visible only when the list
 * is modifiable. getView reuses rows through a ViewHolder kept in the row's tag. On each call it
 * rebinds every field and the checkbox to the agency at that position, so ticks follow the agency
 * rather than the row. destroyAdapter stops the loader's thread.
 */
package com.pelvenor.solvimo.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvenor.solvimo.R;
import com.pelvenor.solvimo.model.Agency;
import com.pelvenor.solvimo.utils.ImageLoader;

/**
 * Lazy adapter for Agency elements for display in a list.
 */
public class AgencyLazyAdapter extends AbstractModifiableLazyAdapter<Agency> {

    /**
     * One loader per adapter, built from the activity. destroyAdapter stops its thread.
     */
    public ImageLoader imageLoader;

    public AgencyLazyAdapter(Activity activity, boolean pModifiable) {
        super(activity, pModifiable);

        imageLoader = new ImageLoader(activity);
    }

    @Override
    public boolean getChecked(View pView) {
        // Reads the row widget's state, not the per-item tick set. The view must carry this
        // adapter's ViewHolder as its tag.
        ViewHolder holder = (ViewHolder) pView.getTag();
        return holder.checkBox.isChecked();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;

        ViewHolder holder;
        if (convertView == null) {
            vi = inflater.inflate(R.layout.agency_list_item, null);
            holder = new ViewHolder();

            holder.checkBox = (CheckBox) vi.findViewById(R.id.agency_item_checkbox);
            holder.agencyThumb = (ImageView) vi.findViewById(R.id.lv_search_agency_item_thumb);
            holder.agencyName = (TextView) vi.findViewById(R.id.lv_search_agency_item_name);
            holder.agencyAddress = (TextView) vi.findViewById(R.id.lv_search_agency_item_address);
            holder.agencyCpCity = (TextView) vi.findViewById(R.id.lv_search_agency_item_cp_city);
            holder.agencyPhone = (TextView) vi.findViewById(R.id.lv_search_agency_item_phone);

            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }

        Agency agency = data.get(position);

        holder.checkBox.setVisibility(modifiable ? View.VISIBLE : View.GONE);
        // Runs on every bind, including for recycled rows. bindChecked replaces the listener
        // before setting the state, so the previous agency's listener does not record a tick for
        // this one.
        bindChecked(holder.checkBox, agency);
        holder.agencyName.setText(agency.getName());
        holder.agencyAddress.setText(agency.getAddress());
        // For example, postcode 69002 and city Lyon give "69002 - Lyon".
        holder.agencyCpCity.setText(agency.getCp() + " - " + agency.getCity());
        holder.agencyPhone.setText(agency.getTel());

        // Manage application remote images
        if (agency.getThumb() != null && !agency.getThumb().equals("")) {
            // The tag is set to the same address before the load starts, so the view carries the
            // address it is now meant to show.
            holder.agencyThumb.setTag(agency.getThumb());
            imageLoader.displayImage(agency.getThumb(), context, holder.agencyThumb);
        } else {
            // No thumbnail: the stub replaces a recycled row's picture, and the cleared tag drops
            // its pending load.
            holder.agencyThumb.setTag(null);
            imageLoader.displayImage(null, context, holder.agencyThumb);
        }

        return vi;
    }

    @Override
    public void setChecked(View pView, boolean pSelection) {
        ViewHolder holder = (ViewHolder) pView.getTag();
        // CompoundButton.setChecked calls the listener when the state changes, so the listener set
        // in bindChecked also updates this agency's tick.
        holder.checkBox.setChecked(pSelection);
    }

    @Override
    protected void destroyAdapter() {
        // Overrides the base hook so the loader's background thread stops when the adapter is torn
        // down.
        imageLoader.stopThread();
    }

    private class ViewHolder {
        ImageView agencyThumb;

        TextView agencyAddress;

        TextView agencyCpCity;

        TextView agencyName;

        TextView agencyPhone;

        CheckBox checkBox;
    }

}
