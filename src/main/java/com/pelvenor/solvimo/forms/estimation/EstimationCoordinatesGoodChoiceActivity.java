package com.pelvenor.solvimo.forms.estimation;

import com.pelvenor.solvimo.R;
import com.pelvenor.solvimo.forms.AbstractCoordinatesChoiceActivity;
import com.pelvenor.solvimo.forms.AbstractMultiPageFormManager;
import com.pelvenor.solvimo.model.Estimation;
import com.pelvenor.solvimo.model.QualityEnum;
import com.pelvenor.solvimo.tasks.SendEstimationPartie1Task;

/**
 * Coordinates choice activity of the estimation form
 * launched from normal flow in {@link EstimationManager estimation manager}.
 * <p>
 * Used for the 4th step of the estimation form.
 *
 */
public class EstimationCoordinatesGoodChoiceActivity extends
		AbstractCoordinatesChoiceActivity<Estimation> {
	/* (non-Javadoc)
	 * @see com.pelvenor.solvimo.forms.AbstractCoordinatesChoiceActivity#getFormTitle()
	 */
	@Override
	protected String getFormTitle() {
		return getString(R.string.localisation_of_good);
	}

	/* (non-Javadoc)
	 * @see com.pelvenor.solvimo.forms.AbstractCoordinatesChoiceActivity#getManager()
	 */
	@Override
	protected AbstractMultiPageFormManager<Estimation> getManager() {
		return EstimationManager.getInstance();
	}

	/* (non-Javadoc)
	 * @see com.pelvenor.solvimo.forms.AbstractCoordinatesChoiceActivity#showSomeComponents()
	 */
	@Override
	protected void showSomeComponents() {
		// Shows some components
		findViewById(R.id.coordschoice_cp_textfield).setVisibility(
				android.view.View.VISIBLE);
		// On this step, only the address fields of the shared layout are made visible.
		findViewById(R.id.coordschoice_city_textfield).setVisibility(
				android.view.View.VISIBLE);
		findViewById(R.id.coordschoice_number_textfield).setVisibility(
				android.view.View.VISIBLE);
		findViewById(R.id.coordschoice_adress_textfield).setVisibility(
				android.view.View.VISIBLE);
	}

	/* (non-Javadoc)
	 * @see com.pelvenor.solvimo.forms.AbstractCoordinatesChoiceActivity#updateData(com.pelvenor.solvimo.model.QualityEnum, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	protected void updateData(final QualityEnum pQuality, final String pName,
			final String pLastName, final String pFirstName, final String pNumber,
			final String pAdress, final String pCp, final String pCity,
			final String pPhone, final String pMail, final String pAlertName) {
		// Sets data
		data.setNumberBien(pNumber);
		// Only the property address is stored here; the contact arguments are filled in on the
		// final step.
		data.setAdressBien(pAdress);
		data.setCpBien(pCp);
		data.setVilleBien(pCity);

		// Sends the first part of the estimation
		new SendEstimationPartie1Task(EstimationCoordinatesGoodChoiceActivity.this).execute(data);

		// The next step opens right after the send call, without checking its outcome. The final
		// step sends the full estimation separately.
		goToNextStep();
	}
}
