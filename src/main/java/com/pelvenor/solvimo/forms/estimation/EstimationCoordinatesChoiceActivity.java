package com.pelvenor.solvimo.forms.estimation;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Button;

import com.pelvenor.solvimo.R;
import com.pelvenor.solvimo.forms.AbstractCoordinatesChoiceActivity;
import com.pelvenor.solvimo.forms.AbstractMultiPageFormManager;
import com.pelvenor.solvimo.model.Estimation;
import com.pelvenor.solvimo.model.QualityEnum;
import com.pelvenor.solvimo.tasks.SendEstimationTask;

/**
 * Coordinates choice activity of the estimation form.
 * <p>
 * Used for the last step of the estimation form: collects the user's
 * contact details and sends the estimation request.
 *
 */
public class EstimationCoordinatesChoiceActivity extends
		AbstractCoordinatesChoiceActivity<Estimation> {

	/* (non-Javadoc)
	 * @see com.pelvenor.solvimo.forms.AbstractCoordinatesChoiceActivity#getFormTitle()
	 */
	@Override
	protected String getFormTitle() {
		return getString(R.string.coords_title);
	}

	/* (non-Javadoc)
	 * @see com.pelvenor.solvimo.forms.AbstractCoordinatesChoiceActivity#getManager()
	 */
	@Override
	protected AbstractMultiPageFormManager<Estimation> getManager() {
		return EstimationManager.getInstance();
	}

	/* (non-Javadoc)
	 * @see com.pelvenor.solvimo.forms.AbstractCoordinatesChoiceActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Customizes buttons
		final Button lSendButton = (Button) findViewById(R.id.send_button);
		// The shared layout's send button is relabelled for this last step.
		lSendButton.setText(R.string.send);
	}

	/* (non-Javadoc)
	 * @see com.pelvenor.solvimo.forms.AbstractCoordinatesChoiceActivity#showSomeComponents()
	 */
	@Override
	protected void showSomeComponents() {
		// Shows some components
		findViewById(R.id.quality_radiogroup).setVisibility(android.view.View.VISIBLE);
		findViewById(R.id.coordschoice_firstname_textfield).setVisibility(
				android.view.View.VISIBLE);
		findViewById(R.id.coordschoice_lastname_textfield).setVisibility(
				android.view.View.VISIBLE);
		findViewById(R.id.coordschoice_phone_textfield).setVisibility(
				android.view.View.VISIBLE);
		findViewById(R.id.coordschoice_email_textfield).setVisibility(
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
		data.setQuality(pQuality);
		// The last name, not pName, is stored as the name. The address, number, postcode, city and
		// alert-name arguments are not used here because the previous step already stored the
		// address.
		data.setName(pLastName);
        data.setFirstName(pFirstName);
        data.setPhone(pPhone);
        data.setMail(pMail);
        // Sends the estimation
		shareOnEmail();
	}

	/**
	 * @return the resume of estimation request to send by mail
	 */
	private String buildShareBodyText() {
		// Builds a plain-text French summary. Both quality and type are switched on, so a null
		// value in either throws NullPointerException.
		final StringBuilder lBuilder = new StringBuilder();

		lBuilder.append("Requête: "+"Estimation");
		lBuilder.append("\n\n");

		// Appends user's info
		switch (data.getQuality()) {
			// Only these three titles print a name line; any other quality leaves the last name
			// out of the summary.
			case QUALITY_MLLE:
				lBuilder.append("Nom : Mlle. " + data.getName()+"\n");
				break;
			case QUALITY_MME:
				lBuilder.append("Nom : Mme. " + data.getName()+"\n");
				break;
			case QUALITY_MR:
				lBuilder.append("Nom : M. " + data.getName()+"\n");
				break;
			default:
				break;
		}
		lBuilder.append("Prénom : " + data.getFirstName()+"\n");
		lBuilder.append("E-mail : " + data.getMail()+"\n");
		lBuilder.append("Téléphone : " + data.getPhone()+"\n");
		lBuilder.append("\n\n");

		lBuilder.append("Informations:\n");
		// Appends type of good to search
		lBuilder.append("Type de bien : ");
		switch (data.getType()) {
			// Indices follow the order of search_activity_type, not the enum: all 0, flat+house 1,
			// flat 2, house 3, open field 4, office 5, parking 6, other 7. Reordering the array
			// changes every label.
			case TYPE_ALL:
				lBuilder.append(getResources()
						.getStringArray(R.array.search_activity_type)[0]);
				break;
			case TYPE_FLAT_ONLY:
				lBuilder.append(getResources()
						.getStringArray(R.array.search_activity_type)[2]);

				break;
			case TYPE_HOUSE_ONLY:
				lBuilder.append(getResources()
						.getStringArray(R.array.search_activity_type)[3]);

				break;
			case TYPE_FLAT_HOUSE:
				lBuilder.append(getResources()
						.getStringArray(R.array.search_activity_type)[1]);

				break;
			case TYPE_OPENFIELD:
				lBuilder.append(getResources()
						.getStringArray(R.array.search_activity_type)[4]);

				break;
			case TYPE_PARKING:
				lBuilder.append(getResources()
						.getStringArray(R.array.search_activity_type)[6]);

				break;
			case TYPE_OFFICE:
				lBuilder.append(getResources()
						.getStringArray(R.array.search_activity_type)[5]);

				break;
			case TYPE_OTHER:
				lBuilder.append(getResources()
						.getStringArray(R.array.search_activity_type)[7]);

				break;

			default:
				break;
		}
		// The room count then maps to array index nbPieces - 1, so 3 rooms reads entry 2. A count
		// of 0, or one above the array length, throws ArrayIndexOutOfBoundsException.
		lBuilder.append("\n");
		// Appends number of rooms
		lBuilder.append("Nombre de pièces : "+getResources()
				.getStringArray(R.array.search_activity_nb_pieces)[data.getNbPieces()-1]+"\n");
		// Appends surface
		lBuilder.append("Surface : " + data.getSurface() + " m²\n");

		// String concatenation turns unset fields into the text "null".
		lBuilder.append("Localisation du bien : " + data.getNumberBien() + " " + data.getAdressBien()+" "+data.getCpBien()+" ("+data.getVilleBien()+")\n");

		// Returns the string builder for sharing later on
		return lBuilder.toString();
	}

	/**
	 * Sends the current form (bean {@link #data}) through a
	 * {@link SendEstimationTask}.
	 */
	private void shareOnEmail() {
		new SendEstimationTask(this).execute(data);
	}

	/**
	 * Called when the estimation request is sent.
	 * It displays an alert dialog to show a message to user.
	 */
	public void handleResult() {
		// Pressing OK ends the whole form through the manager, which also finishes the initiating
		// activity when one was recorded.
		final AlertDialog lDialog = new AlertDialog.Builder(EstimationCoordinatesChoiceActivity.this)
		.setPositiveButton(R.string.button_general_ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface pDialog, final int pWhich) {
						getManager().closeAll();
					}
				}).setMessage(R.string.message_request_sent)
				.create();

		lDialog.show();
	}
}
