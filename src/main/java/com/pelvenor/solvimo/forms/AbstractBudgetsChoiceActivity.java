/*
 * Lets the user enter an optional minimum and maximum budget in two edit fields, shows a summary
 * of the range in euros, and enables the continue button once either field holds text. Every text
 * change and every focus change reruns refreshUI, which rebuilds the label and the button state
 * from the current text of both fields. On click, a blank field becomes 0, both values go to the
 * subclass through updateData, and only then does goToNextStep advance the form with the updated
 * data.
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

public abstract class AbstractBudgetsChoiceActivity<D extends Parcelable> extends AbstractMultiPageFormActivity<D> {

	private static final String TAG = AbstractSurfaceChoiceActivity.class.getCanonicalName();

	private EditText minTextView;

	private EditText maxTextView;
	
	protected abstract void updateData(long pMinValue, long pMaxValue);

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
		
		// Picks the wording from which fields are filled: only max gives "until", only min gives
		// "from", both give "between … and", and neither leaves the label empty. For example min
		// "100" and max "" gives the from-string followed by " 100 €".
		if(lMinText.length() == 0 && lMaxText.length() > 0)
			lText = getString(R.string.until) + " " + lMaxText + " \u20ac";
		else if(lMinText.length() > 0 && lMaxText.length() == 0)
			lText = getString(R.string.from) + " " + lMinText + " \u20ac";
		else if(lMinText.length() > 0 && lMaxText.length() > 0)
			lText = getString(R.string.between) + " " + lMinText + " " + getString(R.string.and) + " " + lMaxText + " \u20ac";
		
		// The uppercasing also applies to the localized words from the string resources, not only
		// to the digits.
		lText = lText.toUpperCase();
		
		((TextView) findViewById(R.id.budgetschoice_choosen)).setText(lText);

		((Button) findViewById(R.id.budgetschoice_button)).setEnabled(lMinText.length() > 0 || lMaxText.length() > 0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.form_budgetschoice);

		minTextView = (EditText) findViewById(R.id.budgetschoice_min_edittext);
		maxTextView = (EditText) findViewById(R.id.budgetschoice_max_edittext);

		minTextView.addTextChangedListener(textChangedListener);
		maxTextView.addTextChangedListener(textChangedListener);
		
		minTextView.setOnFocusChangeListener(focusListener);
		maxTextView.setOnFocusChangeListener(focusListener);

		((Button) findViewById(R.id.budgetschoice_button)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A blank field reaches updateData as 0, so a bound left empty and a bound typed
				// as 0 give the subclass the same value.
				long lMinValue = 0;
				long lMaxValue = 0;
				
				if(minTextView.getText().length() > 0)
					lMinValue = Long.parseLong(minTextView.getText().toString());
				
				if(maxTextView.getText().length() > 0)
					lMaxValue = Long.parseLong(maxTextView.getText().toString());
				
				// Runs before goToNextStep because the manager places the current data in the next
				// page's intent, so the subclass must have stored the values first.
				updateData(lMinValue, lMaxValue);
				
				goToNextStep();
			}
		});

		// Sets the first state of the label and button from whatever text the fields start with;
		// with both fields empty the button stays disabled.
		refreshUI();
	}

}
