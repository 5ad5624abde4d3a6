/*
 * Loads a list of parcelable items in the background through the first loader passed to execute.
 * The list is kept in a field until handleResult delivers it. Delivery goes to the handler given
 * at construction when there is one, otherwise to the activity if it is an AbstractListActivity.
 */
package com.pelvenor.solvimo.tasks;

import android.app.Activity;
import android.os.Parcelable;

import com.pelvenor.solvimo.R;
import com.pelvenor.solvimo.listactivities.AbstractListActivity;
import com.pelvenor.solvimo.listactivities.dataloader.IDataLoader;

import java.util.List;

public class DataLoaderTask<D extends Parcelable, L extends IDataLoader<D>> extends AbstractNetworkTask<L> {

	public static interface DataLoaderHandler<D> {
		public void handleDataLoaded(List<D> datas);
	}

	private List<D> items;
	private DataLoaderHandler<D> mDataLoaderHandler;

	public DataLoaderTask(final Activity pActivity) {
		super(pActivity);
	}

	public DataLoaderTask(final Activity pActivity, final DataLoaderHandler<D> pDataLoaderHandler) {
		this(pActivity);
		mDataLoaderHandler = pDataLoaderHandler;
	}

	@Override
	protected int executeRequest(final L... params) throws Exception {
		int result = ERROR_NONE;

		// Only the first loader is used; with none, nothing is loaded and ERROR_INIT is returned.
		if (params != null && params.length > 0) {
			// Cleared first so that a throwing getData, whose exception leaves this method, keeps
			// no list from an earlier run.
			items = null;
			publishProgress(R.string.data_in_progress);
			final L dataLoader = params[0];
			items = dataLoader.getData(activity);
		} else {
			result = ERROR_INIT;
		}

		return result;
	}

	@Override
	protected void handleResult() {
		if (mDataLoaderHandler != null) {
			mDataLoaderHandler.handleDataLoaded(items);
		} else if (AbstractListActivity.class.isInstance(activity)) {
			((AbstractListActivity) activity).handleDataLoaded(items);
		}
	}

}
