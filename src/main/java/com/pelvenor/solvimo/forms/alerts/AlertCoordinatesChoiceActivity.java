/*
 * Last step of the alert form, per the order in AlertManager: it shows the quality, name, phone,
 * e-mail and alert name fields of the shared coordinates layout, copies those values into the
 * Alert data object and hands the object to SendAlertTask. The send button gets an alert-specific
 * label once the base onCreate has run. handleResult shows a confirmation dialog whose OK button
 * closes the whole form through AlertManager. buildShareBodyText turns the alert and its nested
 * search into a French text summary, reading type labels from the same string array as the type
 * choice step.
 */
package com.pelvenor.solvimo.forms.alerts;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.pelvenor.solvimo.R;
import com.pelvenor.solvimo.forms.AbstractCoordinatesChoiceActivity;
import com.pelvenor.solvimo.forms.AbstractMultiPageFormManager;
import com.pelvenor.solvimo.model.Alert;
import com.pelvenor.solvimo.model.QualityEnum;
import com.pelvenor.solvimo.tasks.SendAlertTask;

/**
 * <p>
 * The form allowing to choose alert personal coordinates.
 * </p>
 * <p>
 * {@link Alert} data objet is filled and an alert is sent.
 * </p>
 */
public class AlertCoordinatesChoiceActivity extends AbstractCoordinatesChoiceActivity<Alert> {
	
	@Override
	protected String getFormTitle() {
		return getString(R.string.coords_title);
	}

	@Override
	protected AbstractMultiPageFormManager<Alert> getManager() {
		return AlertManager.getInstance();
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((Button) findViewById(R.id.send_button)).setText(R.string.send_alert);
    }

	@Override
	protected void showSomeComponents() {
		// Only the contact fields are made visible here; the good's postal code and city are shown
		// and filled by AlertCoordinatesGoodChoiceActivity on the previous page.
		findViewById(R.id.quality_radiogroup).setVisibility(View.VISIBLE);
        findViewById(R.id.coordschoice_name_textfield).setVisibility(View.VISIBLE);
        findViewById(R.id.coordschoice_phone_textfield).setVisibility(View.VISIBLE);
        findViewById(R.id.coordschoice_email_textfield).setVisibility(View.VISIBLE);
		findViewById(R.id.coordschoice_alertname_textfield).setVisibility(View.VISIBLE);
	}

	@Override
	protected void updateData(QualityEnum pQuality, String pName, String pLastName, String pFirstName, String pNumber,
			String pAdress, String pCp, String pCity, String pPhone, String pMail, String pAlertName) {
		// Only quality, name, phone, mail and alert name are stored; the address parameters passed
		// in are not used, since cp and city were already set on data by the previous step.
		data.setQuality(pQuality);
		data.setName(pName);
		data.setPhone(pPhone);
		data.setMail(pMail);
		data.setAlertName(pAlertName);
		
		// Sending starts only after every field above is set, because the task receives this same
		// data object.
		shareOnEmail();
	}
	
    /**
     * Builds the mail body.
     * 
     * @return the mail's body
     */
    private String buildShareBodyText(){
        StringBuilder lBuilder = new StringBuilder();

        // The body opens with a fixed request header and a blank line, then one line per contact
        // field.
        lBuilder.append("Requète: Alerte"); lBuilder.append("\n\n");

        // Quality picks the civility prefix written before the name; any other value writes no
        // name line at all.
        switch ( data.getQuality() ) {
		case QUALITY_MLLE:
			lBuilder.append("Nom : Mlle. " + data.getName() + "\n");
			break;
		case QUALITY_MME:
			lBuilder.append("Nom : Mme. " + data.getName() + "\n");
			break;
		case QUALITY_MR:
			lBuilder.append("Nom : M. " + data.getName() + "\n");
			break;
		default:
			break;
		}

        lBuilder.append("E-mail : " + data.getMail() + "\n");
        lBuilder.append("Téléphone : " + data.getPhone() + "\n");
        lBuilder.append("\n\n");
        lBuilder.append("Critères:\n");
        lBuilder.append("Transaction : ");
        // The transaction mode is written as a French verb; any other mode leaves the label
        // followed by nothing.
        switch (data.getSearch().getMode()) {
		case BUY:
			lBuilder.append("Acheter");
			break;
		case RENT:
			lBuilder.append("Louer");
			break;
		default:
			break;
		}
        lBuilder.append("\n");
        lBuilder.append("Type de bien : ");
        // Labels come from search_activity_type with the same enum-to-index mapping as
        // AbstractTypeChoiceActivity.refreshUI, so the two must change together; for example
        // TYPE_OFFICE reads index 5 and TYPE_PARKING index 6.
        switch (data.getSearch().getType()) {
		case TYPE_FLAT_HOUSE:
			lBuilder.append(getResources().getStringArray(R.array.search_activity_type)[1]);
			break;
		case TYPE_FLAT_ONLY:
			lBuilder.append(getResources().getStringArray(R.array.search_activity_type)[2]);
			break;
		case TYPE_ALL:
			lBuilder.append(getResources().getStringArray(R.array.search_activity_type)[0]);
			break;
		case TYPE_HOUSE_ONLY:
			lBuilder.append(getResources().getStringArray(R.array.search_activity_type)[3]);
			break;
		case TYPE_OPENFIELD:
			lBuilder.append(getResources().getStringArray(R.array.search_activity_type)[4]);
			break;
		case TYPE_PARKING:
			lBuilder.append(getResources().getStringArray(R.array.search_activity_type)[6]);
			break;
		case TYPE_OFFICE:
			lBuilder.append(getResources().getStringArray(R.array.search_activity_type)[5]);
			break;
		case TYPE_OTHER:
			lBuilder.append(getResources().getStringArray(R.array.search_activity_type)[7]);
			break;
		default:
			break;
		}
        lBuilder.append("\n");
        // The room count is one-based against the array, so a count of 1 reads the first entry of
        // search_activity_nb_pieces.
        lBuilder.append("Nombre de pièces : " + getResources().getStringArray(R.array.search_activity_nb_pieces)[data.getSearch().getSearchNbPieces()-1]+"\n");

        lBuilder.append("Surface : ");
        
        // A surface of 0 means no bound and becomes an empty string, and the branches below choose
        // the wording: only a max gives the until text, only a min gives the from text, both give
        // between and; with neither, nothing follows the label. For example min 0 and max 80
        // yields the until text then 80 m².
        String lMinText;
        if ( data.getSearch().getSurfaceMin() == 0 ) lMinText = "";
        else lMinText = "" + data.getSearch().getSurfaceMin();

        String lMaxText;
        if ( data.getSearch().getSurfaceMax() == 0 ) lMaxText = "";
        else lMaxText = "" + data.getSearch().getSurfaceMax();

        if ( lMinText.length() == 0 && lMaxText.length() > 0 )
            lBuilder.append(getString(R.string.until)+" " + lMaxText + " m²");
        else if ( lMinText.length() > 0 && lMaxText.length() == 0 )
            lBuilder.append(getString(R.string.from)+" " + lMinText + " m²");
        else if ( lMinText.length() > 0 && lMaxText.length() > 0 )
            lBuilder.append(getString(R.string.between)+" " + lMinText + " "+getString(R.string.and)+" " + lMaxText + " m²");
        lBuilder.append("\n");
        lBuilder.append("Budget : ");

        // The same text variables are reused for the budget under the same rules, so min 150000
        // and max 0 gives the from text then 150000 €.
        if ( data.getSearch().getBudgetMin() == 0 ) lMinText = "";
        else lMinText = "" + data.getSearch().getBudgetMin();

        if ( data.getSearch().getBudgetMax() == 0 ) lMaxText = "";
        else lMaxText = "" + data.getSearch().getBudgetMax();

        if ( lMinText.length() == 0 && lMaxText.length() > 0 )
            lBuilder.append(getString(R.string.until)+" " + lMaxText + " €");
        else if ( lMinText.length() > 0 && lMaxText.length() == 0 )
            lBuilder.append(getString(R.string.from)+" " + lMinText + " €");
        else if ( lMinText.length() > 0 && lMaxText.length() > 0 )
            lBuilder.append(getString(R.string.between)+" " + lMinText + " "+getString(R.string.and)+" " + lMaxText + " €");
        lBuilder.append("\n");
        // Only the first localisation is written; the previous step stores a single city (cp)
        // entry.
        lBuilder.append("Localisation du bien : " + data.getSearch().getLocalisations().get(0) + "\n");

        return lBuilder.toString();
    }

    /**
     * Sending the email with informations of the search.
     */
    private void shareOnEmail() {
        // Hands the fully filled Alert to a new SendAlertTask bound to this activity.
        new SendAlertTask(this).execute(data);
    }
    
    /**
     * Final message.
     */
    public void handleResult() {
        // Pressing OK closes every page of the alert form through the manager, which also asks
        // MainActivity, when one started the form, to switch to the alerts tab.
        AlertDialog dialog = new AlertDialog.Builder(this)
        .setPositiveButton(R.string.button_general_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                getManager().closeAll();
            };
        })
        .setMessage(R.string.message_request_sent)
        .create();

        dialog.show();
    }
}
