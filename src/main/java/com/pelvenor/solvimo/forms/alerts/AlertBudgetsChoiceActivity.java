/*
 * Budget step of the alert form: the base class hands over the chosen minimum and maximum, and
 * updateData writes both onto the search nested in the shared Alert data object.
 */
package com.pelvenor.solvimo.forms.alerts;

import com.pelvenor.solvimo.forms.AbstractBudgetsChoiceActivity;
import com.pelvenor.solvimo.forms.AbstractMultiPageFormManager;
import com.pelvenor.solvimo.model.Alert;

/**
 * <p>
 * The form allowing to choose the alert budgets
 * </p>
 */
public class AlertBudgetsChoiceActivity extends AbstractBudgetsChoiceActivity<Alert> {

	@Override
	protected AbstractMultiPageFormManager<Alert> getManager() {
		return AlertManager.getInstance();
	}

	@Override
	protected void updateData(long pBudgetMin, long pBudgetMax) {
		data.getSearch().setBudgetMin(pBudgetMin);
		data.getSearch().setBudgetMax(pBudgetMax);
	}

}
