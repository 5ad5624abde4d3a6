package com.pelvenor.solvimo.forms.alerts;

import com.pelvenor.solvimo.forms.AbstractMultiPageFormManager;
import com.pelvenor.solvimo.forms.AbstractSurfacesChoiceActivity;
import com.pelvenor.solvimo.model.Alert;

/**
 * <p>
 * The form allowing to choose the alert surface.
 * </p>
 * 
 * @see AlertRoomsChoiceActivity
 * @see AlertBudgetsChoiceActivity
 */
public class AlertSurfacesChoiceActivity extends AbstractSurfacesChoiceActivity<Alert> {

	@Override
	protected AbstractMultiPageFormManager<Alert> getManager() {
		return AlertManager.getInstance();
	}

	/**
	 * Both surface bounds are written together onto the alert's nested search rather than onto the
	 * alert object.
	 */
	@Override
	protected void updateData(int pSurfaceMin, int pSurfaceMax) {
		data.getSearch().setSurfaceMin(pSurfaceMin);
		data.getSearch().setSurfaceMax(pSurfaceMax);
	}

}
