package com.pelvenor.utils.overlays;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.pelvenor.utils.R;
import com.pelvenor.utils.googlemaps.AbstractOverlay;
import com.pelvenor.utils.model.AbstractData;
import com.pelvenor.utils.model.poisearch.PoiOverlayModel;

import java.util.List;

/**
 * Overlay for poi
 *
 * @param <P> type poi
 * @param <PO> type of overlay model
 */
public abstract class PoiOverlay<P extends AbstractData, PO extends PoiOverlayModel<P>> extends AbstractOverlay<PO> {

	public PoiOverlay(Context pContext, Drawable pMarker, MapView pMapView, List<PO> pData) {
		// boundCenterBottom anchors the bottom centre of the marker on the point, so the pin tip
		// sits on the location.
		super(pContext, boundCenterBottom(pMarker), pMapView, pData);
	}
	
	@Override
	protected void buildView(View pView, OverlayItem pItem, final PO pData) {
		ViewHolder lHolder;
		// Views are reused, and the holder kept in the tag means findViewById runs only once per
		// view.
		if(pView.getTag() == null){
			lHolder = new ViewHolder();
			lHolder.main = pView;
			lHolder.text1 = (TextView) pView.findViewById(R.id.poi_overlay_textview_one);
			lHolder.text2 = (TextView) pView.findViewById(R.id.poi_overlay_textview_two);
			lHolder.picto = (ImageView) pView.findViewById(R.id.poi_overlay_img_picto);
			lHolder.imgBtnView = pView.findViewById(R.id.poi_overlay_view_img);
			lHolder.imgBtn = (ImageView) pView.findViewById(R.id.poi_overlay_img_btn);
			pView.setTag(lHolder);
		}else{
			lHolder = (ViewHolder) pView.getTag();
		}
		lHolder.text1.setText(getText1(pData));
		lHolder.text2.setText(getText2(pData));
		lHolder.picto.setImageDrawable(getPicto(pData));
		lHolder.imgBtn.setImageDrawable(getImgBtn(pData));
		// The button row shows only when there is a POI. Otherwise it is hidden, so a listener
		// left over on a reused view cannot be clicked.
		if(pData.getPoi() != null){
			lHolder.imgBtnView.setVisibility(View.VISIBLE);
			lHolder.imgBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					handleBtn(pData.getPoi());
				}
			});
		}else{
			lHolder.imgBtnView.setVisibility(View.GONE);
		}
	}

	@Override
	protected OverlayItem getOverlay(PO pData, String pSnipset) {
		// GeoPoint takes microdegrees, so 48.8566 becomes 48856600; the int cast truncates toward
		// zero.
		GeoPoint lPoint = new GeoPoint((int)(pData.getLatitude()* 1E6), (int)(pData.getLongitude()* 1E6));
		return new OverlayItem(lPoint, "", pSnipset);
	}

	@Override
	protected Integer getViewId() {
		return R.layout.poi_overlay;
	}

	/**
	 * Method for handling the balloon btn
	 * @param pPoi
	 */
	protected abstract void handleBtn(P pPoi);
	
	/**
	 * First line of balloon text
	 * @param pData - Data of current marker
	 * @return
	 */
	protected abstract String getText1(PO pData);
	
	/**
	 * Second line of balloon text
	 * @param pData - Data of current marker
	 * @return
	 */
	protected abstract String getText2(PO pData);
	
	/**
	 * Get img for current overlay
	 * @param pData - Data of current marker
	 * @return
	 */
	protected abstract  Drawable getPicto(PO pData);
	
	/**
	 * Get the button img for this current overlay
	 * @param pData - Data of current marker
	 * @return
	 */
	protected abstract  Drawable getImgBtn(PO pData);

	/**
	 * Caching view
	 *
	 */
	class ViewHolder{
		View main;
		TextView text1;
		TextView text2;
		ImageView picto;
		View imgBtnView;
		ImageView imgBtn;
	}
}
