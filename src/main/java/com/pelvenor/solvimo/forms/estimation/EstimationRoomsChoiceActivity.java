package com.pelvenor.solvimo.forms.estimation;

import com.pelvenor.solvimo.forms.AbstractMultiPageFormManager;
import com.pelvenor.solvimo.forms.AbstractRoomsChoiceActivity;
import com.pelvenor.solvimo.model.Estimation;

/**
 * Rooms choice activity of the estimation form.
 * Used for the 2nd step of the estimation form.
 *
 */
public class EstimationRoomsChoiceActivity extends AbstractRoomsChoiceActivity<Estimation> {
	@Override
	protected AbstractMultiPageFormManager<Estimation> getManager() {
		return EstimationManager.getInstance();
	}

	@Override
	protected void updateData(final short pRooms) {
		// Stored as a count; the last step reads label nbPieces - 1, so the value must be at least
		// 1.
		data.setNbPieces(pRooms);
	}
}
