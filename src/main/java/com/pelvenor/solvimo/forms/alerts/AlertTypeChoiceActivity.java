package com.pelvenor.solvimo.forms.alerts;

import com.pelvenor.solvimo.forms.AbstractMultiPageFormManager;
import com.pelvenor.solvimo.forms.AbstractTypeChoiceActivity;
import com.pelvenor.solvimo.model.Alert;
import com.pelvenor.solvimo.model.SearchTypeEnum;

/**
 * <p>
 * The form allowing to choose the type of good of the alert.
 * </p>
 * 
 * @see AlertRoomsChoiceActivity
 */
public class AlertTypeChoiceActivity extends AbstractTypeChoiceActivity<Alert> {

	@Override
	protected AbstractMultiPageFormManager<Alert> getManager() {
		return AlertManager.getInstance();
	}

	/**
	 * Called from the next button with the chosen type. That button stays disabled while no type
	 * is picked.
	 */
	@Override
	protected void updateData(SearchTypeEnum pType) {
		data.getSearch().setType(pType);
	}

}
