/*
 * List adapter for items shown as one line of text with an optional checkbox. getView inflates a
 * row or reuses one, caches its checkbox and text view in a ViewHolder stored as the row's tag,
 * and fills the text from the subclass's getStringValueOf. The checkbox is visible only while
 * modifiable is true. The view-based getChecked and setChecked reach a row's checkbox through that
 * same tag.
 */
package com.pelvenor.solvimo.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.pelvenor.solvimo.R;

public abstract class AbstractModifiableTextLazyAdapter<O> extends AbstractModifiableLazyAdapter<O> {

    public static final String TAG = AbstractTextLazyAdapter.class.getName();

    public AbstractModifiableTextLazyAdapter(Activity activity, boolean pModifiable) {
        super(activity, pModifiable);
    }

    @Override
    public boolean getChecked(View pView) {
        // The view must come from this adapter's getView, or its tag is not a ViewHolder.
        ViewHolder holder = (ViewHolder) pView.getTag();

        return holder.checkbox.isChecked();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;

        ViewHolder holder;
        if (convertView == null) {
            // Inflating with a null parent means the layout's root parameters are not resolved
            // against the list.
            vi = inflater.inflate(R.layout.modifiable_text_view, null);
            holder = new ViewHolder();
            holder.checkbox = (CheckBox) vi.findViewById(R.id.modifiable_checkbox);
            holder.text = (TextView) vi.findViewById(R.id.modifiable_textview);
            vi.setTag(holder);
        } else {
            // A recycled row already carries its holder, so the child views are not looked up
            // again.
            holder = (ViewHolder) vi.getTag();
        }

        holder.checkbox.setVisibility(modifiable ? View.VISIBLE : View.GONE);
        // Set on every call because a recycled row may still show another item's text.
        holder.text.setText(getStringValueOf(data.get(position)));

        return vi;
    }

    @Override
    public void setChecked(View pView, boolean pSelection) {
        ViewHolder holder = (ViewHolder) pView.getTag();
        holder.checkbox.setChecked(pSelection);
    }

    protected abstract String getStringValueOf(O pData);

    public static class ViewHolder {
        CheckBox checkbox;

        TextView text;
    }
}
