/*
 * Builds list rows that each show one line of text, reusing recycled row views and leaving
 * subclasses to supply the text of each item.
 */
package com.pelvenor.solvimo.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvenor.solvimo.R;

/**
 * Single-text rows; subclasses only supply the text for each item.
 */
public abstract class AbstractTextLazyAdapter<O> extends AbstractLazyAdapter<O> {

    public AbstractTextLazyAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;

        ViewHolder holder;
        // A row is inflated only when no recycled view is passed; its TextView is then stored in
        // the tag, so recycled rows skip the lookup.
        if (convertView == null) {
            vi = inflater.inflate(R.layout.text_view, null);
            holder = new ViewHolder();
            holder.text = (TextView) vi.findViewById(R.id.text_view_textview);
            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }

        // Set on every call, because a recycled row still shows its previous item's text.
        holder.text.setText(getStringValueOf(data.get(position)));

        return vi;
    }

    protected abstract String getStringValueOf(O pData);

    public static class ViewHolder {
        TextView text;
    }
}
