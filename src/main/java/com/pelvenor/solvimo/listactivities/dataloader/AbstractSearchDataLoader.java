package com.pelvenor.solvimo.listactivities.dataloader;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.util.Log;

import com.pelvenor.solvimo.R;
import com.pelvenor.solvimo.services.ITextSearchService;
import com.pelvenor.solvimo.utils.Utils;

import java.util.List;

/**
 * Abstract type of data loader which loads data using a service.
 * 
 *
 * @param <D> The type of data to load.
 * @param <S> The type of service to use.
 */
public abstract class AbstractSearchDataLoader<D, S extends ITextSearchService<D>> implements IDataLoader<D> {

	/** Tag for this class. */	
	private static final String TAG = AbstractSearchDataLoader.class.getCanonicalName();
	
	@Override
	public List<D> getData(Activity pActivity) {
		List<D> lResults = null;
		String lQuery = null;
		Log.d(TAG, "Intent action: " + pActivity.getIntent().getAction());
		
		// An ACTION_SEARCH intent carries the query under SearchManager.QUERY. An ACTION_VIEW
		// intent carries it under EXTRA_DATA_KEY instead. Any other action leaves the query null.
		if (Intent.ACTION_SEARCH.equals(pActivity.getIntent().getAction())) {
			lQuery = pActivity.getIntent().getStringExtra(SearchManager.QUERY);
		}
		else if (Intent.ACTION_VIEW.equals(pActivity.getIntent().getAction())) {
			lQuery = pActivity.getIntent().getStringExtra(SearchManager.EXTRA_DATA_KEY);
		}
		
		// With no query, or when the service throws, this returns null rather than an empty list.
		// The error is shown to the user here and not rethrown.
		if (lQuery != null) {
			try {
				lResults = this.getService().searchFromText(pActivity, lQuery);
			} catch (Exception e) {
				Utils.notifyErrorUser(pActivity, R.string.error_remote_data_access, e);
			}
		}
		
		return lResults;
	}
	
	/**
	 * Called on each getData, so subclasses fetch the service lazily.
	 */
	protected abstract S getService();

}
