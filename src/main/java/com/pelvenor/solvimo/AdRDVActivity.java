package com.pelvenor.solvimo;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.pelvenor.solvimo.favorites.Favorites;
import com.pelvenor.solvimo.model.Ad;
import com.pelvenor.solvimo.utils.Utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Activity to let user select or modify the rendez-vous planned/scheduled for a
 * specific {@link Ad}.
 * 
 */
public class AdRDVActivity extends AbstractActivity {

	// ====================
	// Constants
	// ====================

	/** Used to represent a rendez-vous date dialog. */
	private static final int DATE_DIALOG_ID = 0;
	/** Used to represent a rendez-vous time dialog. */
	private static final int TIME_DIALOG_ID = 1;

	/**
	 * One pattern both writes and reads stored rendez-vous, so both sides must stay identical. Day
	 * and month names follow the default locale, and seconds are not kept.
	 */
	private static final DateFormat DATE_FORMAT = new SimpleDateFormat(
			"EEE d MMM. yyyy, HH:mm");
	private static final String TAG = AdRDVActivity.class.getCanonicalName();

	// ====================
	// Attributes
	// ====================

	/** Whether no rendez-vous is scheduled for the current ad. */
	private boolean no_rdv;

	/** Year of the currently selected date. */
	private int mYear;
	/** Month of the currently selected date. */
	private int mMonth;
	/** Day of month of the currently selected date. */
	private int mDay;
	/** Hours of the currently selected time. */
	private int mHour;
	/** Minute of the currently selected time. */
	private int mMinutes;

	/** Ad for which schedule a rendez-vous. */
	private Ad ad;

	// ====================
	// Methods
	// ====================

	/**
	 * Callback for when the user is done selecting a new date for the
	 * rendez-vous.
	 */
	private final DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(final DatePicker pView, final int pYear,
				final int pMonthOfYear, final int pDayOfMonth) {
			mYear = pYear;
			mMonth = pMonthOfYear;
			mDay = pDayOfMonth;
			// The time picker is chained after the date picker; no_rdv is cleared only once a time
			// is chosen.
			showDialog(TIME_DIALOG_ID);
		}
	};

	/**
	 * Callback for when the user is done selecting a new time for the
	 * rendez-vous.
	 */
	private final TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
		@Override
		public void onTimeSet(final TimePicker pView, final int pHourOfDay, final int pMinute) {
			mHour = pHourOfDay;
			mMinutes = pMinute;

			no_rdv = false;
			refreshUI();
		}
	};

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(final Bundle pSavedInstanceState) {
		super.onCreate(pSavedInstanceState);
		setContentView(R.layout.ad_rdv);

		ad = (Ad) getIntent().getSerializableExtra("ad");
		final String lRDV = Favorites.getInstance().getAdFavorites().getAdRDV(this, ad);
		// A null value means no rendez-vous is stored for this ad.
		no_rdv = (lRDV == null);

		Calendar lCalendar = Calendar.getInstance();
		if (!no_rdv) {
			boolean lOk = false;
			try {
				lCalendar.setTime(DATE_FORMAT.parse(lRDV));
				lOk = true;
			} catch (final ParseException e) {
				Log.e(TAG, e.getMessage());
			}
			// On a parse failure the stored value is cleared, the calendar falls back to now and
			// the screen shows no rendez-vous.
			if (!lOk) {
				no_rdv = true;
				Utils.notifyErrorUser(this, R.string.ad_rdv_error_rdv_parsing, null);
				// Reset the RDV, because it is corrupted.
				Favorites.getInstance().getAdFavorites().setAdRDV(this, ad, null);
				// Reset the calendar
				// Unnecessary, but stricter syntax.
				lCalendar = Calendar.getInstance();
			}
		}

		mYear = lCalendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, as DatePickerDialog expects.
		mMonth = lCalendar.get(Calendar.MONTH);
		mDay = lCalendar.get(Calendar.DAY_OF_MONTH);
		mHour = lCalendar.get(Calendar.HOUR_OF_DAY);
		mMinutes = lCalendar.get(Calendar.MINUTE);

		((Button) findViewById(R.id.ad_rdv_open_dialogs))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(final View v) {
						showDialog(DATE_DIALOG_ID);
					}
				});

		((Button) findViewById(R.id.ad_rdv_save_button))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(final View v) {
						final Calendar lCalendar = Calendar.getInstance();
						// set() leaves seconds untouched, but the format drops them.
						lCalendar.set(mYear, mMonth, mDay, mHour, mMinutes);

						Favorites.getInstance().getAdFavorites().setAdRDV(
								AdRDVActivity.this, ad,
								DATE_FORMAT.format(lCalendar.getTime()));

						// Saving a rendez-vous also adds the ad to favorites.
						Favorites.getInstance().getAdFavorites().addAd(
								AdRDVActivity.this, ad);

						setResult(RESULT_OK);
						finish();
					}
				});

		refreshUI();
	}

	private void refreshUI() {
		if (no_rdv) {
			((TextView) findViewById(R.id.ad_rdv_display))
					.setText(R.string.ad_rdv_none);
		} else {
			final Calendar lCalendar = Calendar.getInstance();
			lCalendar.set(mYear, mMonth, mDay, mHour, mMinutes);

			final String lRDV = DATE_FORMAT.format(lCalendar.getTime());

			((TextView) findViewById(R.id.ad_rdv_display)).setText(lRDV);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreateDialog(int)
	 */
	@Override
	protected Dialog onCreateDialog(final int pId) {
		Dialog lDialog = null;

		switch (pId) {
		case DATE_DIALOG_ID:
			// showDialog creates each dialog once. Reopening shows the picker's own last state,
			// not later field values.
			lDialog = new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay);
			break;
		case TIME_DIALOG_ID:
			lDialog = new TimePickerDialog(this, mTimeSetListener, mHour, mMinutes,
					true);
			break;
		default:
			lDialog = super.onCreateDialog(pId);
			break;
		}

		return lDialog;
	}

}
