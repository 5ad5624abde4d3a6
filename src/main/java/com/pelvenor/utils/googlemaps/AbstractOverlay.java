package com.pelvenor.utils.googlemaps;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Overlay with one marker per data; a tap on a marker shows a balloon view above it, built from the
 * layout {@link #getViewId()}.
 *
 * @param <PO> type of the data of a marker
 */
public abstract class AbstractOverlay<PO> extends ItemizedOverlay<OverlayItem> {

	private final Context context;
	private final MapView mapView;
	private final List<PO> data;
	private final List<OverlayItem> items = new ArrayList<OverlayItem>();

	/** The balloon, made at the first tap and moved to each tapped marker. */
	private View balloon;

	public AbstractOverlay(Context pContext, Drawable pMarker, MapView pMapView, List<PO> pData) {
		super(pMarker);
		context = pContext;
		mapView = pMapView;
		data = pData;
		// The snippet of an item is its index in the data.
		for (int lIndex = 0; lIndex < pData.size(); lIndex++) {
			items.add(getOverlay(pData.get(lIndex), String.valueOf(lIndex)));
		}
		populate();
	}

	@Override
	protected OverlayItem createItem(int pIndex) {
		return items.get(pIndex);
	}

	@Override
	public int size() {
		return items.size();
	}

	@Override
	protected boolean onTap(int pIndex) {
		final OverlayItem lItem = items.get(pIndex);
		if (balloon == null) {
			balloon = LayoutInflater.from(context).inflate(getViewId(), null);
		} else {
			mapView.removeView(balloon);
		}
		buildView(balloon, lItem, data.get(pIndex));
		balloon.setLayoutParams(new MapView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, lItem.getPoint(), MapView.LayoutParams.BOTTOM_CENTER));
		mapView.addView(balloon);
		mapView.getController().animateTo(lItem.getPoint());
		return true;
	}

	/**
	 * Fill the balloon view for a marker
	 * @param pView - the balloon, inflated from {@link #getViewId()}
	 * @param pItem - the tapped item
	 * @param pData - Data of the marker
	 */
	protected abstract void buildView(View pView, OverlayItem pItem, PO pData);

	/**
	 * Make the item of a marker
	 * @param pData - Data of the marker
	 * @param pSnipset - snippet of the item
	 * @return
	 */
	protected abstract OverlayItem getOverlay(PO pData, String pSnipset);

	/**
	 * @return the layout of the balloon
	 */
	protected abstract Integer getViewId();
}
