/*
 * Builds one-line text rows for group headers, such as the Buy and Rent groups. getView reuses
 * rows through a holder kept in the row's tag. getStringValueOf returns each string item
 * unchanged, so the header shows exactly the text it was given.
 */
package com.pelvenor.solvimo.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvenor.solvimo.R;

/**
 * Lazy adapter for an expanded list item. For example, this list contains the Buy and Rent group.
 */
public class GroupItemLazyAdapter extends AbstractTextLazyAdapter<String> {

    public GroupItemLazyAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;

        ViewHolder holder;
        if (convertView == null) {
            // Inflating with a null parent means the header layout's root parameters are not
            // resolved against the list.
            vi = inflater.inflate(R.layout.group_item, null);
            holder = new ViewHolder();
            holder.text = (TextView) vi.findViewById(R.id.textview_id);

            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }

        // Set on every call because a recycled header may still show another group's title.
        holder.text.setText(getStringValueOf(data.get(position)));

        return vi;
    }

    @Override
    protected String getStringValueOf(String pData) {
        return pData;
    }

}
