/*
 * Base of each form page: it takes its data from the launching intent through the manager when
 * data is still null, and on creation and on every resume it registers itself as the manager's
 * current page, so goToNextStep hands that data to the following page.
 */
package com.pelvenor.solvimo.forms;

import android.os.Bundle;
import android.os.Parcelable;

import com.pelvenor.solvimo.AbstractActivity;

public abstract class AbstractMultiPageFormActivity<D extends Parcelable> extends AbstractActivity {
	
	protected D data;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if(data == null) {
			data = getManager().getData(this);
		}
		
		getManager().setCurrentPage(this);
	}
	
	@Override
	protected void onResume() {
		getManager().setCurrentPage(this);
		
		super.onResume();
	}


	protected abstract AbstractMultiPageFormManager<D> getManager();

	public void goToNextStep() {
		getManager().goToNextPage(data);
	}

}
