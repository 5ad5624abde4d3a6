/*
 * Lists a fixed set of agencies supplied by the caller: buildIntent copies the list into a new
 * ArrayList and stores it in the intent under AgencySpecificDataLoader.FIELD_DATA, the key that
 * loader class exposes for this data. The base class then loads and shows the items, and tapping
 * one opens its detail screen.
 */
package com.pelvenor.solvimo.listactivities;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.pelvenor.solvimo.R;
import com.pelvenor.solvimo.adapters.AbstractLazyAdapter;
import com.pelvenor.solvimo.adapters.AgencyLazyAdapter;
import com.pelvenor.solvimo.listactivities.dataloader.AgencySpecificDataLoader;
import com.pelvenor.solvimo.model.Agency;
import com.pelvenor.solvimo.search.agency.AgencyDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class AgencySpecificListActivity extends AbstractListActivity<Agency, AgencySpecificDataLoader> {

    public static final Intent buildIntent(Context pContext, List<Agency> pAgencies) {
        Intent lIntent = new Intent(pContext, AgencySpecificListActivity.class);
        lIntent.putExtra(AgencySpecificDataLoader.FIELD_DATA, new ArrayList<>(pAgencies));
        return lIntent;
    }

    @Override
    protected AbstractLazyAdapter<Agency> buildAdapter() {
        return new AgencyLazyAdapter(this, false);
    }

    @Override
    protected AgencySpecificDataLoader buildDataLoader() {
        return new AgencySpecificDataLoader();
    }

    @Override
    protected int getListId() {
        return R.id.lv_search_agency;
    }

    @Override
    protected int getViewId() {
        return R.layout.agency_list;
    }

    @Override
    protected void handleSelection(View pView, Agency pSelection) {
        Intent intent = new Intent(this, AgencyDetailActivity.class);
        AgencyDetailActivity.buildIntent(intent, pSelection);
        startActivity(intent);
    }

}
