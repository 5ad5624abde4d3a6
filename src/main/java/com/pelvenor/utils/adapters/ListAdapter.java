package com.pelvenor.utils.adapters;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvenor.utils.R;
import com.pelvenor.utils.model.AbstractData;

/**
 * <p>
 * {@link BaseAdapter} for the display of a simple {@link ListView} containing only text. Each of the list item is
 * represented by a different image according to its position (first, last, or normal). Also, if the list is in a
 * "modifying mode", each item can be deleted.
 * </p>
 * 
 * @param <D>
 *            the type of the items that are represented in the list
 * @see AbstractAdapter
 */
public abstract class ListAdapter<D extends AbstractData> extends AbstractAdapter<D> {

	/** Boolean value indicating if the list is in modifying mode. */
	private boolean modifying = false;

	/**
	 * Class constructor.
	 * 
	 * @param activity
	 *            the context associated with the adapter
	 */
	public ListAdapter(Context activity) {
		super(activity);
	}

	/**
	 * Indicate if the adapter is modifying the data its represents.
	 * 
	 * @return the {@link #modifying} boolean value
	 */
	public boolean isModifying() {
		return modifying;
	}

	/**
	 * Change the mode of the list from modifying to browsing.
	 * 
	 * @param modifying
	 *            the boolean value to set
	 */
	public void setModifying(boolean modifying) {
		this.modifying = modifying;

		notifyDataSetInvalidated();
	}

	@Override
	protected ViewHolder buildViewHolder(D pData, View pView) {
		ListViewHolder lHolder = new ListViewHolder();
		lHolder.layout = pView.findViewById(R.id.adapter_item_layout);
		lHolder.text = (TextView) pView.findViewById(R.id.adapter_item_text);
		lHolder.delete = (ImageView) pView.findViewById(R.id.adapter_item_image_delete);

		return lHolder;
	}

	@Override
	protected Class<? extends ViewHolder> getViewHolderClass(D pData) {
		return ListViewHolder.class;
	}

	@Override
	protected int getViewLayoutId(D pData) {
		return R.layout.adapter_item;
	}

	@Override
	protected void refreshView(final ViewHolder pHolder, D pData) {
		final int position = data.indexOf(pData);
		ListViewHolder lHolder = (ListViewHolder) pHolder;

		lHolder.text.setText(getLabel(pData));

		lHolder.delete.setVisibility(isModifying() ? View.VISIBLE : View.GONE);
		lHolder.delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				data.remove(position);
				notifyDataSetChanged();
			}
		});

		if (data.size() == 1) {
			lHolder.layout.setBackgroundResource(R.drawable.list_item_alone);
		} else if (position == 0) {
			lHolder.layout.setBackgroundResource(R.drawable.list_item_header);
		} else if (position == data.size() - 1) {
			lHolder.layout.setBackgroundResource(R.drawable.list_item_footer);
		} else {
			lHolder.layout.setBackgroundResource(R.drawable.list_item_cell);
		}
	}

	/**
	 * <p>
	 * Retrieves the formatted label of an item. This method is purposed to be implemented differently in the subclasses.
	 * </p>
	 * 
	 * @param pData
	 *            the model
	 * @return the formatted representation of the given item
	 */
	protected abstract String getLabel(D pData);

	/** A {@link ViewHolder} for the {@link ListAdapter}. */
	class ListViewHolder extends ViewHolder {

		/** The main layout of the item. */
		View layout;

		/** The label displayed in the view. */
		TextView text;

		/** The image displayed in the view (for a delete action in list operations). */
		ImageView delete;
	}
}
