/*
 * Lists saved alerts, one row each, showing the alert name, its result count and a buy or rent
 * label. The checkbox is visible when the list is modifiable. Items are FinalizedAlert wrappers.
 * Each row reads the alert from its item and the search from that alert. Ticks are kept per
 * FinalizedAlert through bindChecked, so they survive row recycling.
 */
package com.pelvenor.solvimo.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.pelvenor.solvimo.R;
import com.pelvenor.solvimo.model.Alert;
import com.pelvenor.solvimo.model.FinalizedAlert;
import com.pelvenor.solvimo.model.Search;
import com.pelvenor.solvimo.model.TransactionTypeEnum;

public class AlertLazyAdapter extends AbstractModifiableLazyAdapter<FinalizedAlert> {

    private static final String TAG = AlertLazyAdapter.class.getCanonicalName();

    public AlertLazyAdapter(Activity activity, boolean pModifiable) {
        super(activity, pModifiable);
    }

    @Override
    public boolean getChecked(View pView) {
        ViewHolder holder = (ViewHolder) pView.getTag();
        return holder.checkbox.isChecked();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        ViewHolder holder;

        if (convertView == null) {
            // Reuses the search list's row layout, so the ids below are that layout's.
            vi = inflater.inflate(R.layout.search_list_item, null);
            holder = new ViewHolder();
            holder.checkbox = (CheckBox) vi.findViewById(R.id.search_item_checkbox);

            holder.alertName = (TextView) vi.findViewById(R.id.search_item_localisation_name);
            holder.totalResults = (TextView) vi.findViewById(R.id.search_item_total_results);
            holder.mode = (TextView) vi.findViewById(R.id.search_item_mode);

            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }

        // Each item needs an alert, and that alert a search, or the calls below throw
        // NullPointerException.
        Alert lAlert = data.get(position).getAlert();
        Search search = lAlert.getSearch();

        holder.checkbox.setVisibility(modifiable ? View.VISIBLE : View.GONE);
        // The tick is keyed by the wrapper item, the same object getChecked(D) and setChecked(D,
        // boolean) receive.
        bindChecked(holder.checkbox, data.get(position));

        holder.alertName.setText(lAlert.getAlertName());
        // The cast to int drops any wider or fractional part before the fixed French suffix is
        // added. For example, 12 gives "12 résultat(s)".
        holder.totalResults.setText((int) data.get(position).getResultsCount() + " résultat(s)");

        // Only TransactionTypeEnum.BUY shows the buy label; any other mode shows rent.
        holder.mode.setText(search.getMode().equals(TransactionTypeEnum.BUY) ? context.getString(R.string.buy) : context
                .getString(R.string.rent));

        return vi;
    }

    @Override
    public void setChecked(View pView, boolean pChecked) {
        ViewHolder holder = (ViewHolder) pView.getTag();
        // Changing the checkbox calls the listener set in bindChecked, so the item's tick is
        // updated too.
        holder.checkbox.setChecked(pChecked);
    }

    private class ViewHolder {
        CheckBox checkbox;

        TextView alertName;

        TextView totalResults;

        TextView mode;
    }

}
