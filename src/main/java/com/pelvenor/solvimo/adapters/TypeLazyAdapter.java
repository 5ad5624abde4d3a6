package com.pelvenor.solvimo.adapters;

import android.app.Activity;

import com.pelvenor.solvimo.R;
import com.pelvenor.solvimo.model.SearchTypeEnum;

/**
 * An adapter which associate the localized String value
 * of the constant corresponding to the Data submitted to the view.
 * 
 *
 */
public class TypeLazyAdapter extends AbstractTextLazyAdapter<SearchTypeEnum> {

	/**
	 * @param pActivity the activity in which the associated view is displayed.
	 */
	public TypeLazyAdapter(Activity pActivity) {
		super(pActivity);
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.pelvenor.solvimo.adapters.AbstractTextLazyAdapter#getStringValueOf(java.lang.Object)
	 */
	@Override
	protected String getStringValueOf(SearchTypeEnum pData) {
		String lResult;
		// Each constant maps to a fixed position in R.array.search_activity_type, and that
		// position does not follow enum declaration order. Reordering the resource array silently
		// changes the labels. A null pData throws NullPointerException at the switch.
		switch (pData) {
			case TYPE_ALL:
				lResult = context.getResources().getStringArray(
						R.array.search_activity_type)[0];
				break;
			case TYPE_FLAT_ONLY:
				lResult = context.getResources().getStringArray(
						R.array.search_activity_type)[2];
				break;
			case TYPE_HOUSE_ONLY:
				lResult = context.getResources().getStringArray(
						R.array.search_activity_type)[3];
				break;
			case TYPE_FLAT_HOUSE:
				lResult = context.getResources().getStringArray(
						R.array.search_activity_type)[1];
				break;
			case TYPE_OPENFIELD:
				lResult = context.getResources().getStringArray(
						R.array.search_activity_type)[4];
				break;
			case TYPE_PARKING:
				lResult = context.getResources().getStringArray(
						R.array.search_activity_type)[6];
				break;
			case TYPE_OFFICE:
				lResult = context.getResources().getStringArray(
						R.array.search_activity_type)[5];
				break;
			case TYPE_OTHER:
				lResult = context.getResources().getStringArray(
						R.array.search_activity_type)[7];
				break;
			// Any constant not listed above gets an empty label instead of an exception.
			default:
				lResult = "";
		}
		return lResult;
	}


}
