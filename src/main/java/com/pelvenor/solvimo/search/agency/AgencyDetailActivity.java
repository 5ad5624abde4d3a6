package com.pelvenor.solvimo.search.agency;

import android.content.Intent;
import android.os.Bundle;

import com.pelvenor.solvimo.AbstractActivity;
import com.pelvenor.solvimo.NetworkExceptionActivity;
import com.pelvenor.solvimo.R;
import com.pelvenor.solvimo.model.Agency;
import com.pelvenor.solvimo.utils.Utils;

/**
 * Shows one agency, passed as a Parcelable extra under FIELD_AGENCY.
 */
public class AgencyDetailActivity extends AbstractActivity {

	/*
	 * Field attribute(s)
	 */
	private static final String FIELD_AGENCY = "FIELD_AGENCY";
	
	/*
	 * Instance attribute(s)
	 */
	Agency agency;
	
	/**
	 * Agency display helper
	 */
	private AgencyDisplay agencyDisplay;

	/**
	 * Helper pattern use to create an {@link Intent}
	 * @param pIntent the intent to be initialized
	 * @param pAgency the Agency to embed in the Intent
	 */
	public static void buildIntent(Intent pIntent, Agency pAgency) {
		// The key must match the one read in onCreate.
		pIntent.putExtra(AgencyDetailActivity.FIELD_AGENCY, pAgency);
	}

	/*
	 * Activity : Life cycle & callback(s)
	 */

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Check if online mode
        if (!Utils.isNetworkAvailable(getApplicationContext())) {
			// Starting the offline screen does not stop this method. The layout and agency still
			// load behind it.
			this.startActivity(new Intent(this, NetworkExceptionActivity.class));
		}
        
        setContentView(R.layout.agency_detail);
        
        // Get & set agency 
    	agency = getIntent().getParcelableExtra(FIELD_AGENCY);        
    	
    	// Agency detail display
    	agencyDisplay = new AgencyDisplay(this, agency);
    }
}
