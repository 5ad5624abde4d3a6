/*
 * Fifth step of the alert form, where the location of the good is picked from the platform search
 * dialog instead of being typed. Only the postal code and city fields are shown, and they are made
 * non-focusable so that tapping them reopens the search; the dialog also opens as soon as the page
 * is created. A chosen suggestion arrives through onNewIntent as JSON and fills both fields, and
 * updateData stores them on the Alert before moving on.
 */
package com.pelvenor.solvimo.forms.alerts;

import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.gson.Gson;
import com.pelvenor.solvimo.R;
import com.pelvenor.solvimo.forms.AbstractCoordinatesChoiceActivity;
import com.pelvenor.solvimo.forms.AbstractMultiPageFormManager;
import com.pelvenor.solvimo.model.Alert;
import com.pelvenor.solvimo.model.Localisation;
import com.pelvenor.solvimo.model.QualityEnum;

import java.util.Collections;

/**
 * <p>
 * The form allowing to choose the localisation of the good.
 * </p>
 */
public class AlertCoordinatesGoodChoiceActivity extends AbstractCoordinatesChoiceActivity<Alert> {
	
	@Override
	protected String getFormTitle() {
		return getString(R.string.localisation_of_good);
	}

	@Override
	protected AbstractMultiPageFormManager<Alert> getManager() {
		return AlertManager.getInstance();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onSearchRequested();				
			}
		};
		// Without focus the fields cannot be typed into, so a tap only triggers the search
		// listener.
		cpText.setFocusable(false);
		cityText.setFocusable(false);
		cpText.setOnClickListener(listener);
		cityText.setOnClickListener(listener);
		
		onSearchRequested();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		// Only ACTION_VIEW intents carry a chosen suggestion, whose extra holds a Localisation as
		// JSON for Gson to parse.
		if ( Intent.ACTION_VIEW.equals(intent.getAction()) ) {
			String jsonLocation = intent.getStringExtra(SearchManager.EXTRA_DATA_KEY);
			Localisation lLocalisation = new Gson().fromJson(jsonLocation, Localisation.class);
			setLocalisation(lLocalisation);
		}
	}
	
	/**
	 * Set the localisation on the UI.
	 * 
	 * @param pLocalisation
	 * 			  The localisation choosen
	 */
	private void setLocalisation(Localisation pLocalisation) {
		cpText.setText(pLocalisation.getPostal());
		cityText.setText(pLocalisation.getName());
	}

	@Override
	protected void showSomeComponents() {
		cityText.setVisibility(View.VISIBLE);
		cpText.setVisibility(View.VISIBLE);
	}

	@Override
	protected void updateData(QualityEnum pQuality, String pName, String pLastName, String pFirstName, String pNumber,
			String pAdress, String pCp, String pCity, String pPhone, String pMail, String pAlertName) {
		// The search keeps one combined label, for example city Lyon and cp 69001 give Lyon
		// (69001), while cp and city are also kept separately on the alert.
		String lLocalisation = pCity + " (" + pCp + ")";
		data.getSearch().setLocalisations(Collections.singletonList(lLocalisation));
		data.setCp(pCp);
		data.setCity(pCity);
		goToNextStep();
	}

}
