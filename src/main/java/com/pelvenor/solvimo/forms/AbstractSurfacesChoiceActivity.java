/*
 * Lets the user enter an optional minimum and maximum surface in two edit fields, shows the range
 * in square metres, and enables the continue button once either field holds text. Every text and
 * focus change reruns refreshUI, which rebuilds the label and the button state from both fields.
 * On click a blank field becomes 0, the int values go to updateData, and goToNextStep then
 * advances the form with the updated data.
 */
package com.pelvenor.solvimo.forms;

import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvenor.solvimo.R;

public abstract class AbstractSurfacesChoiceActivity<D extends Parcelable> extends AbstractMultiPageFormActivity<D> {

	private static final String TAG = AbstractSurfaceChoiceActivity.class.getCanonicalName();

	private EditText minTextView;

	private EditText maxTextView;
	
	protected abstract void updateData(int pMinValue, int pMaxValue);

	private final TextWatcher textChangedListener = new TextWatcher() {
		public void afterTextChanged(Editable s) {}
		
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

		public void onTextChanged(CharSequence s, int start, int before, int count) {
			refreshUI();
		}
	};
	
	private final View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
		public void onFocusChange(View v, boolean hasFocus) {
			refreshUI();
		}
	};
	
	private void refreshUI() {
		String lMinText = minTextView.getText().toString();
		String lMaxText = maxTextView.getText().toString();
		String lText = "";
		
		// The wording follows which fields are filled: only max gives "until", only min gives
		// "from", both give "between … and", and neither leaves the label empty. For example min
		// "" and max "120" gives the until-string followed by " 120 m²".
		if(lMinText.length() == 0 && lMaxText.length() > 0)
			lText = getString(R.string.until) + " " + lMaxText + " m\u00B2";
		else if(lMinText.length() > 0 && lMaxText.length() == 0)
			lText = getString(R.string.from) + " " + lMinText + " m\u00B2";
		else if(lMinText.length() > 0 && lMaxText.length() > 0)
			lText = getString(R.string.between) + " " + lMinText + " " + getString(R.string.and) + " " + lMaxText + " m\u00B2";
		
		// Uppercasing also changes the "m" of the unit to "M" along with the localized words.
		lText = lText.toUpperCase();
		
		((TextView) findViewById(R.id.surfaceschoice_choosen)).setText(lText);

		((Button) findViewById(R.id.surfaceschoice_button)).setEnabled(lMinText.length() > 0 || lMaxText.length() > 0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.form_surfaceschoice);

		minTextView = (EditText) findViewById(R.id.surfaceschoice_min_edittext);
		maxTextView = (EditText) findViewById(R.id.surfaceschoice_max_edittext);

		minTextView.addTextChangedListener(textChangedListener);
		maxTextView.addTextChangedListener(textChangedListener);
		
		minTextView.setOnFocusChangeListener(focusListener);
		maxTextView.setOnFocusChangeListener(focusListener);

		((Button) findViewById(R.id.surfaceschoice_button)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A blank field reaches updateData as 0, the same value as a typed 0.
				int lMinValue = 0;
				int lMaxValue = 0;
				
				if(minTextView.getText().length() > 0)
					lMinValue = Integer.parseInt(minTextView.getText().toString());
				
				if(maxTextView.getText().length() > 0)
					lMaxValue = Integer.parseInt(maxTextView.getText().toString());
				
				// Must come before goToNextStep, since the manager puts the current data into the
				// next page's intent.
				updateData(lMinValue, lMaxValue);
				
				goToNextStep();
			}
		});

		// Gives the label and button their first state; with both fields empty the button starts
		// disabled.
		refreshUI();
	}

}
