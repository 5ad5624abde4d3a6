/*
 * Holds an owned list of items and turns each one into a list row. getView picks the row layout
 * and holder class per item, keeps the holder as the view's tag so recycled rows skip the child
 * lookups, then passes holder, index and item to refreshView. The list-changing methods then call
 * notifyDataSetChanged so the attached list view redraws.
 */
package com.pelvenor.utils.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Base adapter holding a list of data and reusing views through {@link ViewHolder}s.
 *
 * @param <D>
 *            the type of the represented items
 */
public abstract class AbstractAdapter<D> extends BaseAdapter {

	private static final String TAG = AbstractAdapter.class.getCanonicalName();

	protected final Context activity;
	protected final List<D> data;
	protected LayoutInflater inflater = null;

	public AbstractAdapter(Context pContext) {
		activity = pContext;

		data = new ArrayList<D>();

		inflater = (LayoutInflater) pContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	/**
	 * Returns the live list, so edits made through it do not notify the view until a notify call
	 * is made.
	 */
	public List<D> getData() {
		return data;
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so an item's id changes when an earlier item is removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View lView = convertView;
		D lData = data.get(position);

		// reuse the view if it is the same type
		if (lView == null || lView.getTag() == null || !getViewHolderClass(lData).isInstance(lView.getTag())) {
			// A recycled row whose holder is of another class than this item needs is replaced by
			// a freshly inflated layout.
			lView = inflater.inflate(getViewLayoutId(lData), null);
		}

		// A fresh inflate has no tag yet, so the holder is built once here and reused on later
		// recycling.
		if (lView.getTag() == null || !getViewHolderClass(lData).isInstance(lView.getTag())) {
			ViewHolder lHolder = buildViewHolder(lData, lView);
			lView.setTag(lHolder);
		}

		refreshView((ViewHolder) lView.getTag(), position, lData);

		return lView;
	}

	public void setData(List<D> pData) {
		data.clear();

		// The items are copied into the owned list; a null list leaves it empty.
		if (pData != null) {
			data.addAll(pData);
		} else {
			Log.w(TAG, "null");
		}

		notifyDataSetChanged();
	}

	public void addData(D pData) {
		if (pData != null) {
			data.add(pData);
		} else {
			Log.w(TAG, "null");
		}

		notifyDataSetChanged();
	}

	public void removeLastData() {
		if (!data.isEmpty()) {
			data.remove(data.size() - 1);
			notifyDataSetChanged();
		}
	}

	public void removeAllData() {
		if (!data.isEmpty()) {
			data.clear();
			notifyDataSetChanged();
		}
	}

	public void addData(List<D> pData) {
		if (pData != null) {
			data.addAll(pData);
		} else {
			Log.w(TAG, "null");
		}

		notifyDataSetChanged();
	}

	protected void destroyAdapter() {
	}

	protected abstract int getViewLayoutId(D pData);

	protected abstract ViewHolder buildViewHolder(D pData, View pView);

	protected abstract Class<? extends ViewHolder> getViewHolderClass(D pData);

	protected abstract void refreshView(ViewHolder pHolder, D pData);

	/**
	 * By default the index is dropped; override this overload to bind by position.
	 */
	protected void refreshView(ViewHolder pHolder, int pIndex, D pData) {
		refreshView(pHolder, pData);
	}

	public abstract static class ViewHolder {
	}
}
