/*
 * Collects a name and an email for a saved search alert, shows a summary of the search and sends
 * the alert. The FinalizedAlert comes from the "alert" intent extra, and onCreate formats its
 * search fields once into a bulleted summary. Both text fields feed refreshUI through one shared
 * watcher. The save button is therefore enabled only while the name is non-empty and the email
 * matches MAIL_PATTERN. Saving copies both fields into the alert and runs SendAlertTask. The
 * activity finishes with RESULT_OK either from handleResult's dialog or from an OK result for
 * ALERT_SEND_REQUEST.
 */
package com.pelvenor.solvimo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelvenor.solvimo.model.Alert;
import com.pelvenor.solvimo.model.FinalizedAlert;
import com.pelvenor.solvimo.model.Search;
import com.pelvenor.solvimo.tasks.SendAlertTask;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class AdSearchSaveActivity extends AbstractActivity implements
		IConstants {

	private static final String TAG = AdSearchSaveActivity.class
			.getCanonicalName();

	private TextView alertNameTextView;
	private Button mSaveSearchButton;
	private FinalizedAlert mAlert;
	private TextView mAlertSummary;
	private TextView mailTextView;

	/**
	 * Letters of either case, digits and "+" are accepted, e.g. "Marie.Durand+immo@mail.example".
	 * Pattern.matches requires the whole text to match.
	 */
	private final static String MAIL_PATTERN = "^[_A-Za-z0-9+-]+(\\.[_A-Za-z0-9+-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)+$";

	/**
	 * The name and email fields share this watcher, and each edit rechecks whether saving is
	 * allowed.
	 */
	private final TextWatcher textChangedListener = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			AdSearchSaveActivity.this.refreshUI();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.ad_search_save);

		// This must be read before createAlertSummary, which dereferences it.
		this.mAlert = this.getIntent().getParcelableExtra("alert");

		this.alertNameTextView = (TextView) this
				.findViewById(R.id.alert_name_textview);
		this.alertNameTextView.addTextChangedListener(this.textChangedListener);

		this.mailTextView = (TextView) this
				.findViewById(R.id.alert_email_textview);
		this.mailTextView.addTextChangedListener(this.textChangedListener);

		this.mAlertSummary = (TextView) this.findViewById(R.id.alert_summary);

		this.createAlertSummary();

		this.mSaveSearchButton = (Button) this
				.findViewById(R.id.btn_save_search);
		this.mSaveSearchButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				// The typed name and email are written into the alert only at click time, just
				// before SendAlertTask receives it.
				AdSearchSaveActivity.this.mAlert.getAlert().setAlertName(
						AdSearchSaveActivity.this.alertNameTextView.getText()
						.toString());
				AdSearchSaveActivity.this.mAlert.getAlert().setMail(
						AdSearchSaveActivity.this.mailTextView.getText().toString());

				new SendAlertTask(AdSearchSaveActivity.this)
				.execute(AdSearchSaveActivity.this.mAlert.getAlert());
			}
		});

		// refreshUI touches mSaveSearchButton, so the first check runs only after the button is
		// looked up. On empty fields the button starts disabled.
		this.refreshUI();
	}

	private void createAlertSummary() {
		final StringBuilder stringBuilder = new StringBuilder(100);

		final SearchStringsFormatter formatter = new SearchStringsFormatter(this);

		final Alert alert = this.mAlert.getAlert();

		final Search search = alert.getSearch();

		final ArrayList<String> summaryItems = new ArrayList<String>();

		// The summary has five lines in a fixed order: location, property type, budget, surface
		// and rooms, each as "label : value".
		summaryItems.add(this.getString(R.string.search_location_label) + " : "
				+ formatter.getLocationsString(search.getLocalisations()));

		summaryItems
		.add(this.getString(R.string.search_property_type_label)
				+ " : "
				+ formatter.getSearchTypeString(search.getType()));

		summaryItems.add(this.getString(R.string.search_budget_label)
				+ " : "
				+ formatter.getBudgetString(search.getBudgetMin(),
						search.getBudgetMax()));

		summaryItems
		.add(this.getString(R.string.search_surface_label)
				+ " : "
				+ formatter.getSurfaceString(search.getSurfaceMin(),
						search.getSurfaceMax()));

		summaryItems.add(this.getString(R.string.search_rooms_count_label)
				+ " : " + formatter.getPiecesString(search.getSearchNbPieces()));

		// Each item becomes "- item" followed by a newline, so the summary ends with a newline.
		for (final String item : summaryItems) {
			stringBuilder.append("- " + item + "\n");
		}

		this.mAlertSummary.setText(stringBuilder.toString());
	}

	private boolean matchesMail(final CharSequence text) {
		return Pattern.matches(MAIL_PATTERN, text);
	}

	private void refreshUI() {
		boolean lEnabled = true;

		// Relational operators bind tighter than &, so each line ANDs the flag with a boolean
		// test. The non-short-circuit & still evaluates the mail check when the name is empty.
		lEnabled = lEnabled & this.alertNameTextView.getText().length() > 0;
		lEnabled = lEnabled & this.matchesMail(this.mailTextView.getText());
		this.mSaveSearchButton.setEnabled(lEnabled);
	}

	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {

		// Results other than RESULT_OK are ignored. Only an OK result for ALERT_SEND_REQUEST
		// closes this screen; other request codes go to the superclass.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case ALERT_SEND_REQUEST:
				this.setResult(Activity.RESULT_OK);
				this.finish();
				break;

			default:
				super.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	public void handleResult() {

		// The dialog confirms that the request was sent. It has only one button, and pressing it
		// sets RESULT_OK and finishes.
		final AlertDialog dialog = new AlertDialog.Builder(this)
		.setPositiveButton(R.string.button_general_ok,
				new DialogInterface.OnClickListener() {

			@Override
			public void onClick(final DialogInterface dialogInterface,
					final int which) {
				AdSearchSaveActivity.this.setResult(Activity.RESULT_OK);
				AdSearchSaveActivity.this.finish();
			}
		})
		.setMessage(
				R.string.message_request_sent)
				.create();

		dialog.show();
	}
}
