package com.pelvenor.solvimo.forms.estimation;

import com.pelvenor.solvimo.forms.AbstractMultiPageFormManager;
import com.pelvenor.solvimo.forms.AbstractSurfaceChoiceActivity;
import com.pelvenor.solvimo.model.Estimation;

/**
 * Surface choice activity of the estimation form.
 * Used for the 3rd step of the estimation form.
 *
 */
public class EstimationSurfaceChoiceActivity extends AbstractSurfaceChoiceActivity<Estimation> {
	@Override
	protected AbstractMultiPageFormManager<Estimation> getManager() {
		return EstimationManager.getInstance();
	}

	@Override
	protected void updateData(final int pSurface) {
		// Printed as is by the final summary, which appends the m² unit.
		data.setSurface(pSurface);
	}
}
