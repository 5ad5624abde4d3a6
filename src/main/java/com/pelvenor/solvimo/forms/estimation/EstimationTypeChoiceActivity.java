package com.pelvenor.solvimo.forms.estimation;

import com.pelvenor.solvimo.forms.AbstractMultiPageFormManager;
import com.pelvenor.solvimo.forms.AbstractTypeChoiceActivity;
import com.pelvenor.solvimo.model.Estimation;
import com.pelvenor.solvimo.model.SearchTypeEnum;

/**
 * Type choice activity of the estimation form.
 * Used for the 1st step of the estimation form.
 *
 */
public class EstimationTypeChoiceActivity extends AbstractTypeChoiceActivity<Estimation> {
	@Override
	protected AbstractMultiPageFormManager<Estimation> getManager() {
		return EstimationManager.getInstance();
	}

	@Override
	protected void updateData(final SearchTypeEnum pType) {
		// The final summary switches on this value, so it must be set, and not null, before that
		// step.
		data.setType(pType);
	}
}
