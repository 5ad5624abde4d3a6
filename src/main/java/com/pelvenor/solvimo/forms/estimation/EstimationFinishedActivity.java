/*
 * Final page of the estimation form; its only job is to bind itself to the shared estimation
 * manager singleton.
 */
package com.pelvenor.solvimo.forms.estimation;

import com.pelvenor.solvimo.forms.AbstractMultiPageFormActivity;
import com.pelvenor.solvimo.forms.AbstractMultiPageFormManager;
import com.pelvenor.solvimo.model.Estimation;

/**
 * Finished activity of the estimation form.
 *
 */
public class EstimationFinishedActivity extends AbstractMultiPageFormActivity<Estimation> {
	@Override
	protected AbstractMultiPageFormManager<Estimation> getManager() {
		// Returns the same singleton as the other estimation pages, so they all share one form
		// manager.
		return EstimationManager.getInstance();
	}
}
