/*
 * Collects a name, phone number, email and postal code and sends them as a request through the
 * taxes service of the shared ServiceProvider. One TextWatcher is attached to all four fields, and
 * after every edit it rechecks the whole form so the send button is enabled only while each field
 * is filled and the email matches MAIL_PATTERN. Pressing send runs the request in an
 * AbstractNetworkTask, whose handleResult shows a confirmation dialog. The OK button on that
 * dialog finishes the activity. onCreate must assign all four fields before the watcher or the
 * task reads them.
 */
package com.pelvenor.solvimo.plus;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.pelvenor.solvimo.AbstractActivity;
import com.pelvenor.solvimo.R;
import com.pelvenor.solvimo.services.ServiceProvider;
import com.pelvenor.solvimo.tasks.AbstractNetworkTask;

import java.util.regex.Pattern;

public class SolvimoTaxesActivity extends AbstractActivity {
	
	/**
	 * Mail pattern
	 */
	private static final String MAIL_PATTERN = "^[_A-Za-z0-9+-]+(\\.[_A-Za-z0-9+-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)+$";
	
	private static final String VIDEO_URL = "http://www.immoplus.example/apps/scellier.mp4";
	
	/*
	 * Main : components 
	 */
	
	private EditText name;
	
	private EditText phone;
	
	private EditText email;
	
	private EditText cp;

	private Button send;
	
	/**
	 * Listener for form fields modifications 
	 */
	private final TextWatcher textChangedListener = new TextWatcher() {
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
		
		@Override
		public void afterTextChanged(Editable s) {}
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			boolean lEnabled = true;
			
			// User name
			lEnabled &= name.getText().length() > 0;
			
			// User email
			lEnabled &= email.getText().length() > 0 && matchesMail(email.getText());
			
			// User phone number
			lEnabled &= phone.getText().length() > 0;
			
			// User postal code
			lEnabled &= cp.getText().length() > 0;

			// Enable button
			send.setEnabled(lEnabled);
		}
	};

	/**
	 * Check if provided sequence of characters match the email pattern
	 * 
	 * @param charSequence characters sequence to match
	 * @return true if it matches, false otherwise
	 */
	private boolean matchesMail(CharSequence charSequence) {
		// Pattern.matches needs the whole sequence to match.
		return Pattern.matches(MAIL_PATTERN, charSequence);
	}
	
	/**
	 * Build the share content for email shares
	 * 
	 * @return sharing content for email
	 */
	private String buildShareBodyText() {
		// Body
		String nameText = "Nom : " + name.getText() + "\n";
		String cpText = "Code postal : " + cp.getText() + "\n";
		String phoneText = "Téléphone : " + phone.getText() + "\n";
		String emailText = "E-mail : " + email.getText() + "\n";

		return "Requête: Immoplus Défiscalisation" + "\n\n" + nameText + cpText + phoneText + emailText;
	}
	
	/**
	 * Share on email
	 */
	private void shareOnEmail() {			
		new AbstractNetworkTask<Void>(this) {

			@Override
			protected int executeRequest(Void... params) throws Exception {
				// The field text is read as strings at this point and passed in the order name,
				// email, phone, postal code, which differs from the order the fields are looked up
				// in onCreate.
				ServiceProvider.getInstance().getSolvimoTaxesService().sendRequest(activity, name.getText().toString(), email.getText().toString(), phone.getText().toString(), cp.getText().toString());
				return 0;
			}

			@Override
			protected void handleResult() {
				// Show success dialog
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setMessage(R.string.message_request_sent);
				builder.setPositiveButton(R.string.button_general_ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The activity closes only after the user acknowledges the sent message,
						// not as soon as the request completes.
						SolvimoTaxesActivity.this.finish();
					}
				});
				
				// Show
				builder.create().show();
			}
		}.execute();
	}
	
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.plus_solvimo_taxes);
		
		// Compile fields		
		name = (EditText) findViewById(R.id.plus_solvimo_taxes_name_textfield);
		phone = (EditText) findViewById(R.id.plus_solvimo_taxes_phone_textfield);
		email = (EditText) findViewById(R.id.plus_solvimo_taxes_email_textfield);
		cp	 = (EditText) findViewById(R.id.plus_solvimo_taxes_cp_textfield);
		
		// Listen text change
		name.addTextChangedListener(textChangedListener);
		phone.addTextChangedListener(textChangedListener);
		email.addTextChangedListener(textChangedListener);
		cp.addTextChangedListener(textChangedListener);
				
		// Send button
		send = (Button) findViewById(R.id.plus_solvimo_taxes_send_button);
		// The click sends without revalidating the fields and depends on the watcher having
		// disabled the button while the form is incomplete.
		send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				shareOnEmail();
			}
		});
	}
}
