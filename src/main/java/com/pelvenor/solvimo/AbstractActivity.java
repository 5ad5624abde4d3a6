/*
 * Base class for the action-bar screens. It adds a Home entry to every options menu, and picking
 * it starts MainActivity. It also reports each create, start and stop to the analytics singleton,
 * always after the matching superclass call.
 */
package com.pelvenor.solvimo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.pelvenor.solvimo.googleanalytics.GoogleAnalytics;

public abstract class AbstractActivity extends ActionBarActivity {

	/**
	 * Item id used to recognise the Home entry in onOptionsItemSelected.
	 */
	private static final int MENU_HOME = 700 ;
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		
		// Added in group 4 with order 0.
		menu.add(4, MENU_HOME, 0, R.string.home).setIcon(R.drawable.bnt_home_orange);
		
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		boolean result = true;
		
		switch(item.getItemId()) {
			
			case MENU_HOME :
				
				startActivity(new Intent(this, MainActivity.class));
				
				break;
				
			default :
				// Any other item goes to the superclass, whose answer is returned.
				result = super.onOptionsItemSelected(item);
		}
		
		return result;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		GoogleAnalytics.getInstance().trackActivityOnCreate(this);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		GoogleAnalytics.getInstance().trackActivityOnStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		
		GoogleAnalytics.getInstance().trackActivityOnStop(this);
	}
	
}
