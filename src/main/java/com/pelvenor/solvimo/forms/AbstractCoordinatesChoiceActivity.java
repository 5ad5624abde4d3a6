/*
 * Collects contact details: a title radio group, name fields, street number and address, postal
 * code, city, phone, email and an alert name. When send is pressed, it passes them as raw strings
 * to the subclass through updateData. Subclasses choose which fields appear through
 * showSomeComponents, and refreshUI treats any field that is not VISIBLE as satisfied. Each text
 * edit and each radio change reruns refreshUI, which enables send only when every checked visible
 * field is filled and the email matches MAIL_PATTERN. The send handler calls updateData and does
 * not call goToNextStep itself.
 */
package com.pelvenor.solvimo.forms;

import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pelvenor.solvimo.R;
import com.pelvenor.solvimo.model.QualityEnum;

import java.util.regex.Pattern;

public abstract class AbstractCoordinatesChoiceActivity<D extends Parcelable> extends AbstractMultiPageFormActivity<D> {
	
	private static final String MAIL_PATTERN = "^[_A-Za-z0-9+-]+(\\.[_A-Za-z0-9+-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)+$";

	protected static final String TAG = AbstractCoordinatesChoiceActivity.class.getCanonicalName();

	private RadioGroup qualityRadioGroup;
	
	private TextView nameText;
	
	private TextView lastNameText;
	
	private TextView firstNameText;

	private TextView adressText;

	private TextView numberText;

	/**
	 * Postal code and city are protected, unlike the other fields, so subclasses can reach these
	 * two views directly.
	 */
	protected TextView cpText;

	protected TextView cityText;

	private TextView phoneText;

	private TextView emailText;

	private TextView alertNameText;

	/**
	 * Called once in onCreate after every view is bound and before refreshUI first runs, so
	 * visibility changes made here decide which fields refreshUI requires.
	 */
	protected abstract void showSomeComponents();

	/**
	 * Receives the text of every field, hidden ones included, and pQuality is null when no known
	 * radio button is checked.
	 */
	protected abstract void updateData(QualityEnum pQuality, String pName, String pLastname, String pFirstname, String pNumber, String pAdress, String pCp, String pCity, String pPhone, String pEmail, String pAlertName);
	
	/**
	 * Pattern.matches requires the whole input to match and compiles MAIL_PATTERN on each call.
	 */
	private boolean matchesMail(final CharSequence emailStr) {
        return Pattern.matches(MAIL_PATTERN, emailStr);
    }
	
	private final TextWatcher textChangedListener = new TextWatcher() {
		public void afterTextChanged(Editable s) {}
		
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

		public void onTextChanged(CharSequence s, int start, int before, int count) {
			refreshUI();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before any findViewById below, or the lookups would find no
		// views.
		setContentView(R.layout.form_coordschoice);	
		
		((TextView) findViewById(R.id.coordschoice_title)).setText(getFormTitle());
		
		qualityRadioGroup = (RadioGroup) findViewById(R.id.quality_radiogroup);
		nameText = (TextView) findViewById(R.id.coordschoice_name_textfield);
		lastNameText = (TextView) findViewById(R.id.coordschoice_lastname_textfield);
		firstNameText = (TextView) findViewById(R.id.coordschoice_firstname_textfield);
		adressText = (TextView) findViewById(R.id.coordschoice_adress_textfield);
		numberText = (TextView) findViewById(R.id.coordschoice_number_textfield);
		cpText = (TextView) findViewById(R.id.coordschoice_cp_textfield);
		cityText = (TextView) findViewById(R.id.coordschoice_city_textfield);
		phoneText = (TextView) findViewById(R.id.coordschoice_phone_textfield);
		emailText = (TextView) findViewById(R.id.coordschoice_email_textfield);
		alertNameText = (TextView) findViewById(R.id.coordschoice_alertname_textfield);
		
		showSomeComponents();
		
		qualityRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				refreshUI();		
			}
		});

		nameText.addTextChangedListener(textChangedListener);
		lastNameText.addTextChangedListener(textChangedListener);
		firstNameText.addTextChangedListener(textChangedListener);
		// The postal code and phone fields also rerun refreshUI, but neither is among its
		// conditions, so their text never changes the button state.
		cpText.addTextChangedListener(textChangedListener);
		cityText.addTextChangedListener(textChangedListener);
		phoneText.addTextChangedListener(textChangedListener);
		emailText.addTextChangedListener(textChangedListener);
		alertNameText.addTextChangedListener(textChangedListener);
		numberText.addTextChangedListener(textChangedListener);
		adressText.addTextChangedListener(textChangedListener);
		
		((Button) findViewById(R.id.send_button)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				// Maps the checked button id to a QualityEnum value; any other id, including -1
				// for no selection, leaves null, which happens when the group is hidden.
				QualityEnum lQuality = null;
				if (qualityRadioGroup.getCheckedRadioButtonId() == R.id.coordschoice_mister_radiobutton) {
					lQuality = QualityEnum.QUALITY_MR;
				} else if(qualityRadioGroup.getCheckedRadioButtonId() == R.id.coordschoice_madam_radiobutton) {
					lQuality = QualityEnum.QUALITY_MME;
				} else if (qualityRadioGroup.getCheckedRadioButtonId() == R.id.coordschoice_miss_radiobutton) {
					lQuality = QualityEnum.QUALITY_MLLE;
				}			
				
				updateData(lQuality, nameText.getText().toString(), 
						lastNameText.getText().toString(), firstNameText.getText().toString(), 
						numberText.getText().toString(), adressText.getText().toString(), 
						cpText.getText().toString(), cityText.getText().toString(), 
						phoneText.getText().toString(), emailText.getText().toString(), 
						alertNameText.getText().toString()); 
			}
		});

		// Gives the send button its first state once the subclass has set visibility and the
		// listeners are in place.
		refreshUI();
	}
	
	/**
	 * Protected, so subclasses can rerun the check themselves, for example after changing which
	 * fields are visible.
	 */
	protected void refreshUI() {
		boolean lEnabled = true;
		
		// Each term reads "hidden, or valid", so GONE and INVISIBLE fields never block the button;
		// -1 is RadioGroup's value for no checked button.
		lEnabled &= (qualityRadioGroup.getVisibility() != View.VISIBLE || qualityRadioGroup.getCheckedRadioButtonId() != -1);
		lEnabled &= (nameText.getVisibility() != View.VISIBLE || nameText.getText().length() > 0);
		lEnabled &= (lastNameText.getVisibility() != View.VISIBLE || lastNameText.getText().length() > 0);
		lEnabled &= (firstNameText.getVisibility() != View.VISIBLE || firstNameText.getText().length() > 0);
		lEnabled &= (cityText.getVisibility() != View.VISIBLE || cityText.getText().length() > 0);
		lEnabled &= (numberText.getVisibility() != View.VISIBLE || numberText.getText().length() > 0);
		lEnabled &= (adressText.getVisibility() != View.VISIBLE || adressText.getText().length() > 0);
		lEnabled &= (cityText.getVisibility() != View.VISIBLE || cityText.getText().length() > 0);
		// The empty check runs first, and an email such as "bob@" fails the pattern and keeps send
		// disabled.
		lEnabled &= (emailText.getVisibility() != View.VISIBLE || (emailText.getText().length() > 0 && matchesMail(emailText.getText())));
		lEnabled &= (alertNameText.getVisibility() != View.VISIBLE || alertNameText.getText().length() > 0);
		
		((Button) findViewById(R.id.send_button)).setEnabled(lEnabled);
	}
	
	/**
	 * Supplies the text put into the title view during onCreate.
	 */
	protected abstract String getFormTitle();
}
