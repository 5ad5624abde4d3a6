package com.pelvenor.solvimo.forms.estimation;

import android.app.Activity;
import android.content.Context;

import com.pelvenor.solvimo.forms.AbstractMultiPageFormActivity;
import com.pelvenor.solvimo.forms.AbstractMultiPageFormManager;
import com.pelvenor.solvimo.model.Estimation;

import java.util.ArrayList;
import java.util.List;

/**
 * This manager is basically an implementation of {@link AbstractMultiPageFormManager}
 * with overridden & specific logic for estimation form.
 *
 */
public class EstimationManager extends AbstractMultiPageFormManager<Estimation> {

	/** Singleton instance. */
	private static EstimationManager instance;
	/** Name of the serializable bean field for an estimation. */
	private final String FIELD_ESTIMATION = "FIELD_ESTIMATION";
	/** Activity that launched the multi-page form, used to close it properly. */
	private Activity createActivity;

	/**
	 * @return the unique Estimation manager instance
	 */
	public static final synchronized EstimationManager getInstance() {
		// Lazy creation under the class lock, so every screen of the form shares one manager and
		// one createActivity.
		if (instance == null) {
			instance = new EstimationManager();
		}

		return instance;
	}

	/**
	 * Builds and returns an instance of the manager.
	 *
	 * @see AbstractMultiPageFormManager#buildFormsList()
	 */
	EstimationManager() {
		super();
	}

	/* (non-Javadoc)
	 * @see com.pelvenor.solvimo.forms.AbstractMultiPageFormManager#buildFormsList()
	 */
	@Override
	protected List<Class<? extends AbstractMultiPageFormActivity<Estimation>>> buildFormsList() {
		final List<Class<? extends AbstractMultiPageFormActivity<Estimation>>> lList =
				new ArrayList<Class<? extends AbstractMultiPageFormActivity<Estimation>>>();

		// The order of this list is the step order: type, rooms, surface, property address, then
		// contact details and send.
		lList.add(EstimationTypeChoiceActivity.class);
		lList.add(EstimationRoomsChoiceActivity.class);
		lList.add(EstimationSurfaceChoiceActivity.class);
		lList.add(EstimationCoordinatesGoodChoiceActivity.class);
		lList.add(EstimationCoordinatesChoiceActivity.class);

		return lList;
	}

	/* (non-Javadoc)
	 * @see com.pelvenor.solvimo.forms.AbstractMultiPageFormManager#closeAll()
	 */
	@Override
	public void closeAll() {
		// The base class closes the form pages first; the initiating activity then finishes with
		// RESULT_OK.
		super.closeAll();
		// Finishes initiating activity if used
		if (createActivity != null) {
			createActivity.setResult(Activity.RESULT_OK);
			createActivity.finish();
		}
	}

	/* (non-Javadoc)
	 * @see com.pelvenor.solvimo.forms.AbstractMultiPageFormManager#getDataFieldName()
	 */
	@Override
	protected String getDataFieldName() {
		return FIELD_ESTIMATION;
	}

	/* (non-Javadoc)
	 * @see com.pelvenor.solvimo.forms.AbstractMultiPageFormManager#start(android.content.Context, com.pelvenor.solvimo.model.AbstractForm)
	 */
	@Override
	public void start(final Context pContext, final Estimation pData) {
		// Only a start from an EstimationStartFragment records the initiator; any other context
		// leaves createActivity unchanged.
		if (EstimationStartFragment.class.isInstance(pContext)) {
			createActivity = (Activity) pContext;
		}

		super.start(pContext, pData);
	}
}
