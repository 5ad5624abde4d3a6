package com.pelvenor.solvimo;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvenor.solvimo.model.Ad;
import com.pelvenor.solvimo.utils.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Adapter used to display ads in listings.
 *
 */
public class AdLazyAdapter extends BaseAdapter {

	/** The Constant TAG. */
	// ====================
	// Constants
	// ====================

	public static final String TAG = AdLazyAdapter.class.getName();

	// ====================
	// Inner classes
	// ====================

	/**
	 * Stores references to UI elements shown in each row of the listing. It
	 * avoids having to "find" view and reassign them when reusing view for
	 * different ads in the listing.
	 * 
	 */
	public static class ViewHolder {

		TextView adPrice;
		TextView adLocation;
		TextView adCategory;
		TextView adSurface;

		ImageView adThumb;

		CheckBox checkBox;

	}

	// ====================
	// Attributes
	// ====================

	private final Activity activity;

	/**
	 * Read on every getView, so a change shows only on rows bound after it.
	 */
	protected boolean modifiable;
	/** The inflater. */
	private static LayoutInflater inflater = null;

	private ArrayList<Ad> data;

	public ImageLoader imageLoader;
	
	/**
	 * One entry per ad of data, all false when built. setData discards it and rebuilds it, and it
	 * is null while data is null. Keys are Ad objects, so ads that compare equal share one entry.
	 */
	private Map<Ad, Boolean> checked;

	// ====================
	// Constructors
	// ====================

	/**
	 * Instantiates a new ad_list_item lazy adapter.
	 * 
	 * @param pActivity
	 *            the calling activity
	 * @param pData
	 *            the ads to display
	 * @param pModifiable
	 *            whether ads can be selected in the listing or not
	 */
	public AdLazyAdapter(final Activity pActivity, final ArrayList<Ad> pData,
			boolean pModifiable) {
		// The list is kept by reference, not copied.
		this.activity = pActivity;
		this.data = pData;
		
		// Map of the checked status of the ads.
		buildCheckedMap();
		
		this.imageLoader = new ImageLoader(pActivity);
		// Static, so every instance uses the inflater of the most recently created adapter.
		inflater = (LayoutInflater) pActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		this.modifiable = pModifiable;
	}

	// ====================
	// Methods
	// ====================

	/**
	 * Returns whether the given ad is checked in the listing.
	 * 
	 * @param pAd
	 *            the ad
	 * @return the checked status of the ad
	 */
	public boolean getChecked(final Ad pAd) {
		return checked.get(pAd);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		// A null list displays as an empty listing.
		return data != null ? data.size() : 0;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(final int position) {
		return data.get(position);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(final int position) {
		// The id is just the position, so ids change meaning after setData.
		return position;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 * android.view.ViewGroup)
	 */
	@Override
	public View getView(final int position, final View convertView,
			final ViewGroup parent) {
		View lRowView = convertView;
		ViewHolder lHolder;

		if (lRowView == null) {
			lRowView = inflater.inflate(R.layout.ad_list_item, null);

			lHolder = new ViewHolder();
			lHolder.checkBox = (CheckBox) lRowView.findViewById(R.id.ad_item_checkbox);
			lHolder.adThumb = (ImageView) lRowView
					.findViewById(R.id.search_ad_item_thumb);
			lHolder.adPrice = (TextView) lRowView
					.findViewById(R.id.search_ad_item_price);
			lHolder.adLocation = (TextView) lRowView
					.findViewById(R.id.search_ad_item_location);
			lHolder.adCategory = (TextView) lRowView
					.findViewById(R.id.search_ad_item_category);
			lHolder.adSurface = (TextView) lRowView
					.findViewById(R.id.search_ad_item_surface);

			// The holder rides in the row's tag so a recycled row skips the findViewById lookups.
			lRowView.setTag(lHolder);
		} else {
			lHolder = (ViewHolder) lRowView.getTag();
		}

		final Ad ad = data.get(position);

		// Setting all values in listview
		lHolder.checkBox.setVisibility(modifiable ? View.VISIBLE : View.GONE);
		// The listener is replaced on every bind, so a recycled checkbox records changes under the
		// ad it now shows.
		lHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
			{
				checked.put(ad, isChecked);
			}
		});
		lHolder.checkBox.setChecked(checked.get(ad));
		lHolder.adPrice.setText(ad.getPriceLabel());
		lHolder.adLocation.setText(ad.getLocationLabel());
		lHolder.adCategory.setText(ad.getCategoryLabel());
		lHolder.adSurface.setText(ad.getSurfaceLabel());

		String url = null;
		// Only the first picture is used as the thumbnail; a null or empty list leaves url null.
		if (ad.getUrlPics() != null && ad.getUrlPics().size() > 0) {
			url = ad.getUrlPics().get(0);
		}

		// The tag records which URL this row now expects, overwriting the one from the ad it
		// showed before recycling.
		lHolder.adThumb.setTag(url);
		imageLoader.displayImage(url, activity, lHolder.adThumb);

		return lRowView;
	}

	public void setChecked(final Ad pAd, final boolean pSelection) {
		checked.put(pAd, pSelection);
	}

	/**
	 * Updates the data shown in the listing.
	 * 
	 * @param pData
	 *            the new data.
	 */
	public void setData(final ArrayList<Ad> pData) {
		if (pData != null) {
			Log.d(TAG, Arrays.toString(pData.toArray()));
		} else {
			Log.d(TAG, "null");
		}
		this.data = pData;

		// The map is rebuilt before notifying so that getView finds an entry for every new ad;
		// earlier selections are dropped.
		buildCheckedMap();
		notifyDataSetChanged();
	}

	public void setModifiable(boolean pModifiable) {
		modifiable = pModifiable;
	}
	
	private void buildCheckedMap()
	{
		if (this.data == null) 
		{
			checked = null;
		}
		else
		{
			checked = new HashMap<Ad, Boolean>();
			for (Ad lAd : data) 
			{
				checked.put(lAd, false);
			}
		}
	}

}
