/*
 * Hosts the application's five tabs in a FragmentTabHost, each with an inflated icon-and-title
 * indicator and its own fragment class. The action bar is hidden while the search tab is current
 * and shown otherwise: on each tab change through the listener, and after resume through
 * onPostResume. Other code switches tabs through requestTabChange with the MAIN_TAB_* tags.
 */
package com.pelvenor.solvimo;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.pelvenor.solvimo.favorites.ui.FavoritesFragment;
import com.pelvenor.solvimo.forms.alerts.AlertCreateFragment;
import com.pelvenor.solvimo.forms.estimation.EstimationStartFragment;

/**
 * Principal view of the application with the different tabs to navigate through the application
 */
public class MainActivity extends ActionBarActivity implements ChangeTabRequestListener {
        /**
         * Tags used to create the tabs, to test for the search tab and to switch tabs in
         * requestTabChange.
         */
        public static final String MAIN_TAB_SEARCH_ID = "search";
        public static final String MAIN_TAB_SELECTION_ID = "selection";
        public static final String MAIN_TAB_ESTIMATION_ID = "estimation";
        public static final String MAIN_TAB_ALERTS_ID = "alerts";
        public static final String MAIN_TAB_MORE_ID = "more";

        private FragmentTabHost mTabHost;

        @Override
        public void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.activity_main);

                mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
                // setup must come before addTab; tab fragments are placed in the tabcontent view.
                mTabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);

                // The first tab added becomes current, so search is shown first.
                mTabHost.addTab(createNewTabSpec(MAIN_TAB_SEARCH_ID, R.string.tab_search, R.drawable.tab_home),
                                HomeFragment.class, null);

                mTabHost.addTab(createNewTabSpec(MAIN_TAB_SELECTION_ID, R.string.tab_selection, R.drawable.tab_selection),
                        FavoritesFragment.class, null);


                mTabHost.addTab(createNewTabSpec(MAIN_TAB_ESTIMATION_ID, R.string.tab_estim, R.drawable.tab_estim),
                                EstimationStartFragment.class, null);


                mTabHost.addTab(createNewTabSpec(MAIN_TAB_ALERTS_ID, R.string.tab_alerts, R.drawable.tab_solvialertes),
                                AlertCreateFragment.class, null);


                mTabHost.addTab(createNewTabSpec(MAIN_TAB_MORE_ID, R.string.tab_more, R.drawable.tab_reseau),
                                PlusFragment.class, null);

                // Fires only when the tab changes, so the state at start and on resume is handled
                // in onPostResume.
                mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
                        @Override
                        public void onTabChanged(String tabId) {
                                if (tabId.equals(MAIN_TAB_SEARCH_ID))
                                        setActionBarVisible(false);     // Hide the action bar
                                else
                                        setActionBarVisible(true);
                        }
                });
        }

        /**
         * Hides or shows the action bar by its container view in the decor view; does nothing if
         * that view is not found.
         */
        public void setActionBarVisible(boolean isVisible){
                final View decorView = getWindow().getDecorView();
                View actionBar = decorView.findViewById(R.id.action_bar_container);
                if (actionBar != null) actionBar.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }

        /**
         * We hide the action bar in post resume if the search tab is shown
         */
        @Override
        protected void onPostResume() {
                // Runs before super.onPostResume and only hides, through the support action bar;
                // other tabs are left as they are.
                if (mTabHost.getCurrentTabTag().equals(MAIN_TAB_SEARCH_ID)){
                        getSupportActionBar().hide();
                }
                super.onPostResume();
        }

        /**
         * Create a tab for the tabMenu with the title and icon
         * @param pTag tag
         * @param pTitleResource Title resource
         * @param pIconResource Icon ressource
         * @return tab specification object
         */
        @SuppressLint("InflateParams")
		private TabHost.TabSpec createNewTabSpec(String pTag, int pTitleResource, int pIconResource) {
                // Inflated with no parent, so the layout parameters of the tab layout's root are
                // not applied.
                View view = getLayoutInflater().inflate(R.layout.tab, null);
                ((ImageView) view.findViewById(R.id.tab_image)).setImageResource(pIconResource);
                ((TextView) view.findViewById(R.id.tab_title)).setText(pTitleResource);

                TabHost.TabSpec spec = mTabHost.newTabSpec(pTag);
                // The inflated view replaces the default indicator.
                spec.setIndicator(view);

                return spec;
        }


        @Override
        public void requestTabChange(String pTabId) {
                // Switching fires onTabChanged, so the action bar visibility follows the new tab.
                mTabHost.setCurrentTabByTag(pTabId);
        }
}
