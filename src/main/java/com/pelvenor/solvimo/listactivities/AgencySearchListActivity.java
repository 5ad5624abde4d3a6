/*
 * Agency search screen built on AbstractListActivity: it reveals a search field and reloads the
 * list when the user searches. The query is not passed as an argument; loadAgencies writes it into
 * this activity's intent as an ACTION_SEARCH with the SearchManager.QUERY extra, then reruns the
 * shared loader through updateData. A search starts from the keyboard's search action, from Enter
 * or Search keys, and also on every key release while the field holds text. Loading progress uses
 * the layout's own progress bar in place of a dialog.
 */
package com.pelvenor.solvimo.listactivities;

import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvenor.solvimo.R;
import com.pelvenor.solvimo.adapters.AbstractLazyAdapter;
import com.pelvenor.solvimo.adapters.AgencyLazyAdapter;
import com.pelvenor.solvimo.listactivities.dataloader.AgencySearchDataLoader;
import com.pelvenor.solvimo.model.Agency;
import com.pelvenor.solvimo.search.agency.AgencyDetailActivity;

public class AgencySearchListActivity extends AbstractListActivity<Agency, AgencySearchDataLoader> implements TextView.OnEditorActionListener, android.view.View.OnKeyListener{

    private EditText mSearchEditText;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate must run first because it sets the layout that holds the search field,
        // and it already starts an initial load.
        super.onCreate(savedInstanceState);
        mSearchEditText = (EditText) findViewById(R.id.search_edit_text);
        mSearchEditText.setVisibility(View.VISIBLE);
        mSearchEditText.setOnEditorActionListener(this);
        mSearchEditText.setOnKeyListener(this);
    }





    @Override
    protected AbstractLazyAdapter<Agency> buildAdapter() {
        return new AgencyLazyAdapter(this, false);
    }

    @Override
    protected AgencySearchDataLoader buildDataLoader() {
        return new AgencySearchDataLoader();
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

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        String s = textView.getText().toString();
        // Empty text is never searched; returning false then leaves the action to the default
        // handling.
        if (s.length() > 0) {
            // keyEvent can be null for keyboard actions, hence the check before reading its key
            // code.
            if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                    (keyEvent != null &&
                            (keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER ||
                            keyEvent.getKeyCode() == KeyEvent.KEYCODE_SEARCH))) {
                loadAgencies(s);
                // Returning true consumes the action once a search has started.
                return true;
            }
        }
        return false;
    }

    private void loadAgencies(String s) {
        Intent intent = getIntent();
        intent.setAction(Intent.ACTION_SEARCH);
        intent.putExtra(SearchManager.QUERY, s);
        updateData();
    }

    @Override
    public boolean showProgressBarInsteadOfDialog() {
        return true;
    }

    @Override
    protected int getProgressBarResourceId() {
        return R.id.agency_list_progress_bar;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        // A search starts on each key release with non-empty text, so results follow the text as
        // it is typed.
        if (view==mSearchEditText && keyEvent.getAction() == KeyEvent.ACTION_UP) {
            String s = mSearchEditText.getText().toString();
            if (s.length() > 0) {
                loadAgencies(s);
            }
        }
        // Returning false lets the key still reach the field, so typing works as usual.
        return false;
    }
}
