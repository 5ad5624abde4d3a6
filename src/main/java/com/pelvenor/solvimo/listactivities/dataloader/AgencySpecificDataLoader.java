package com.pelvenor.solvimo.listactivities.dataloader;

import android.app.Activity;

import com.pelvenor.solvimo.model.Agency;

import java.util.List;

/**
 * Data loader that loads data from the intent.
 * The activity result is an {@link Agency} list.
 * 
 *
 */
public class AgencySpecificDataLoader implements IDataLoader<Agency> {

	/** Key used to load data from the intent. */
	public static final String FIELD_DATA = "FIELD_DATA";
	
	@Override
	public List<Agency> getData(final Activity pActivity) {
		// Returns null when the launching intent holds no list under FIELD_DATA. The sender must
		// store Agency parcelables there.
		return pActivity.getIntent().getParcelableArrayListExtra(FIELD_DATA);
	}

}
