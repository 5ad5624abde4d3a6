/*
 * Lets the user type a single surface area. A label shows the value with "m²" and the button is
 * enabled only while the field has text. Text and focus changes rerun refreshUI. On click the text
 * is parsed as an int, given to updateData, and then the form advances. The page's form data is
 * typed as Estimation.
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
import com.pelvenor.solvimo.model.Estimation;

public abstract class AbstractSurfaceChoiceActivity<D extends Parcelable> extends AbstractMultiPageFormActivity<Estimation> {

	private static final String TAG = AbstractSurfaceChoiceActivity.class.getCanonicalName();

	private EditText textView;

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
		String lText = textView.getText().toString();
		
		// Typing "85" gives "85 m²", which the uppercasing below turns into "85 M²", since the
		// superscript two has no uppercase form.
		if(lText.length() > 0)
			lText = lText + " m\u00B2";
		else
			lText = "";
		
		lText = lText.toUpperCase();
		
		((TextView) findViewById(R.id.surfacechoice_choosen)).setText(lText);

		((Button) findViewById(R.id.surfacechoice_button)).setEnabled(lText.length() > 0);
	}
	
	protected abstract void updateData(int surface);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.form_surfacechoice);

		textView = (EditText) findViewById(R.id.surfacechoice_edittext);

		textView.addTextChangedListener(textChangedListener);
		textView.setOnFocusChangeListener(focusListener);

		((Button) findViewById(R.id.surfacechoice_button)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The button is clickable only with non-empty text, so parseInt never receives an
				// empty string here.
				updateData(Integer.parseInt(textView.getText().toString()));
				
				goToNextStep();
			}
		});

		refreshUI();
	}

}
