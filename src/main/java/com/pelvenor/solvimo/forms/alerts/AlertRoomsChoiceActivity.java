package com.pelvenor.solvimo.forms.alerts;

import com.pelvenor.solvimo.forms.AbstractMultiPageFormManager;
import com.pelvenor.solvimo.forms.AbstractRoomsChoiceActivity;
import com.pelvenor.solvimo.model.Alert;

/**
 * <p>
 * The form allowing to choose the alert number of pieces.
 * </p>
 * 
 * @see AlertTypeChoiceActivity
 * @see AlertSurfacesChoiceActivity
 */
public class AlertRoomsChoiceActivity extends AbstractRoomsChoiceActivity<Alert> {

	@Override
	protected AbstractMultiPageFormManager<Alert> getManager() {
		return AlertManager.getInstance();
	}

	/**
	 * The chosen room count goes onto the alert's nested search, next to the type, surface and
	 * budget values.
	 */
	@Override
	protected void updateData(short pRooms) {
		data.getSearch().setSearchNbPieces(pRooms);
	}

}
