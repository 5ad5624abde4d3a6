/*
 * Lets the user pick a minimum and a maximum budget with two stepped seek bars, and hands both
 * back as longs to the calling activity. The transaction mode from the intent picks the ranges:
 * BUY uses the SELL constants and any other mode uses the RENT ones. onCreate reads the mode and
 * the starting bounds, sizes the bars and places the thumbs. Each move of a bar updates BudgetMin
 * or BudgetMax and refreshes the labels and the OK button, which returns both values and finishes.
 * A bound of 0 marks that side as open.
 */
package com.pelvenor.solvimo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

import com.pelvenor.solvimo.model.TransactionTypeEnum;

public class AdSearchBudgetActivity extends AbstractActivity {

	/**
	 * Rent ranges: the min bar's max is (999-200)/100 = 7 after integer division, so its top value
	 * is 900. The max bar's max is (15000-1000)/100 = 140.
	 */
	private final static int RENT_MIN_MIN_PROGRESS = 200;
	private final static int RENT_MIN_MAX_PROGRESS = 999;
	private final static int RENT_MAX_MIN_PROGRESS = 1000;
	private final static int RENT_MAX_MAX_PROGRESS = 15000;
	private final static int RENT_STEP_PROGRESS = 100;

	/**
	 * Sale ranges: the min bar's max is 2000000/25000 = 80, and the max bar's max is
	 * (2000000-25000)/25000 = 79.
	 */
	private final static int SELL_MIN_MIN_PROGRESS = 0;
	private final static int SELL_MIN_MAX_PROGRESS = 2000000;
	private final static int SELL_MAX_MIN_PROGRESS = 25000;
	private final static int SELL_MAX_MAX_PROGRESS = 2000000;
	private final static int SELL_STEP_PROGRESS = 25000;

	/**
	 * Each range getter returns the SELL constant only for BUY, and the RENT constant for any
	 * other mode.
	 */
	public int getMinMinProgress() {
		switch (this.BudgetMode) {
		case BUY:
			return AdSearchBudgetActivity.SELL_MIN_MIN_PROGRESS;

		default:
			return AdSearchBudgetActivity.RENT_MIN_MIN_PROGRESS;
		}
	}

	public int getMinMaxProgress() {
		switch (this.BudgetMode) {
		case BUY:
			return AdSearchBudgetActivity.SELL_MIN_MAX_PROGRESS;

		default:
			return AdSearchBudgetActivity.RENT_MIN_MAX_PROGRESS;
		}
	}

	public int getMaxMinProgress() {
		switch (this.BudgetMode) {
		case BUY:
			return AdSearchBudgetActivity.SELL_MAX_MIN_PROGRESS;

		default:
			return AdSearchBudgetActivity.RENT_MAX_MIN_PROGRESS;
		}
	}

	public int getMaxMaxProgress() {
		switch (this.BudgetMode) {
		case BUY:
			return AdSearchBudgetActivity.SELL_MAX_MAX_PROGRESS;

		default:
			return AdSearchBudgetActivity.RENT_MAX_MAX_PROGRESS;
		}
	}

	public int getProgressStep() {
		switch (this.BudgetMode) {
		case BUY:
			return AdSearchBudgetActivity.SELL_STEP_PROGRESS;

		default:
			return AdSearchBudgetActivity.RENT_STEP_PROGRESS;
		}
	}

	private EditText etBudgetMax, etBudgetMin;
	private SeekBar minSeekBar, maxSeekBar;

	private TransactionTypeEnum BudgetMode;
	private Button validationButton;

	/**
	 * These hold the bounds in currency units, not bar positions; 0 means that side is open.
	 */
	private long BudgetMin, BudgetMax;

	private final OnClickListener okListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			final Bundle stats = new Bundle();

			stats.putLong("budget_min", AdSearchBudgetActivity.this.BudgetMin);
			stats.putLong("budget_max", AdSearchBudgetActivity.this.BudgetMax);

			final Intent intent = new Intent();
			intent.putExtras(stats);
			AdSearchBudgetActivity.this.setResult(Activity.RESULT_OK, intent);

			AdSearchBudgetActivity.this.finish();
		}
	};

	private final OnSeekBarChangeListener listener = new OnSeekBarChangeListener() {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {

			// Position 0 on the min bar and the last position on the max bar store 0 for an open
			// side. Otherwise the value is rebuilt from the bar's progress.
			if (seekBar.equals(minSeekBar)) {
				if (progress == 0) {
					AdSearchBudgetActivity.this.BudgetMin = 0;
				} else {
					AdSearchBudgetActivity.this.BudgetMin = getRealValue(seekBar);
				}
			} else {
				if (progress == maxSeekBar.getMax()) {
					AdSearchBudgetActivity.this.BudgetMax = 0;
				} else {
					AdSearchBudgetActivity.this.BudgetMax = getRealValue(seekBar);
				}
			}
			refreshUI();
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			;
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			;
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.ad_search_budget);

		this.etBudgetMax = (EditText) this.findViewById(R.id.budget_max);
		this.etBudgetMin = (EditText) this.findViewById(R.id.budget_min);

		this.maxSeekBar = (SeekBar) findViewById(R.id.budget_max_bar);
		this.maxSeekBar.setOnSeekBarChangeListener(this.listener);
		this.minSeekBar = (SeekBar) findViewById(R.id.budget_min_bar);
		this.minSeekBar.setOnSeekBarChangeListener(this.listener);

		this.validationButton = (Button) this.findViewById(R.id.btn_budget_ok);
		this.validationButton.setOnClickListener(this.okListener);

		final Bundle extras = this.getIntent().getExtras();

		this.BudgetMin = 0;
		this.BudgetMax = 0;

		if (extras != null) {

			// BudgetMode is assigned only here, and every range getter switches on it, so the
			// sizing below depends on the "mode" extra.
			this.BudgetMode = TransactionTypeEnum.fromType(extras
					.getInt("mode"));
			this.BudgetMin = extras.getLong("budgetMin");
			this.BudgetMax = extras.getLong("budgetMax");

		}

		// setMax comes first because a bar clamps progress to its current max.
		this.minSeekBar.setMax((getMinMaxProgress() - getMinMinProgress())
				/ getProgressStep());
		this.minSeekBar.setProgress(this.getProgressValue(minSeekBar,
				BudgetMin));

		this.maxSeekBar.setMax((getMaxMaxProgress() - getMaxMinProgress())
				/ getProgressStep());
		this.maxSeekBar.setProgress(this.getProgressValue(maxSeekBar,
				BudgetMax));

		this.refreshUI();
	}

	private int getProgressValue(SeekBar seekBar, long pBudget) {
		int progress;

		// A value of 0 means "no bound": start of the min bar, end of the max bar
		if (seekBar.equals(minSeekBar)) {
			if (pBudget == 0) {
				progress = 0;
			} else {
				// The division happens before the cast, so the value rounds down to a whole step:
				// a rent minimum of 450 gives (450-200)/100 = 2, which maps back to 400.
				progress = (int) ((pBudget - getMinMinProgress()) / getProgressStep());
			}

		} else {
			if (pBudget == 0) {
				// An open maximum puts the thumb at the end of the bar, at 140 for rent.
				progress = (getMaxMaxProgress() - getMaxMinProgress())
						/ getProgressStep();
			} else {
				progress = (int) ((pBudget - getMaxMinProgress()) / getProgressStep());
			}
		}

		return progress;
	}

	private int getRealValue(SeekBar seekBar) {
		final int pProgress = seekBar.getProgress();

		int real;

		if (seekBar.equals(minSeekBar)) {
			// This is the inverse of getProgressValue: rent min progress 3 gives 100*3+200 = 500.
			real = getProgressStep() * pProgress + getMinMinProgress();

		} else {
			real = getProgressStep() * pProgress + getMaxMinProgress();
		}

		return real;
	}

	private void refreshTexts() {
		// An open minimum leaves the field empty. A max bar at its end shows its top value behind
		// "> ", such as "> 15000€" for rent.
		if (this.minSeekBar.getProgress() == 0) {
			this.etBudgetMin.setText("");
		} else {
			this.etBudgetMin
					.setText(this.getRealValue(this.minSeekBar) + "€");
		}
		if (this.maxSeekBar.getProgress() == this.maxSeekBar.getMax()) {
			this.etBudgetMax.setText("> "
					+ this.getRealValue(this.maxSeekBar) + "€");
		} else {
			this.etBudgetMax.setText(this.getRealValue(this.maxSeekBar)
					+ "€");
		}
	}

	private void refreshUI() {

		this.refreshTexts();

		// OK is enabled when one side is open while the other bar is off position 0, or when min
		// is below max. For example, a rent min of 500 with a max of 1000 enables it.
		this.validationButton
				.setEnabled((this.BudgetMin == 0
						&& this.maxSeekBar.getProgress() > 0)
						|| (this.BudgetMax == 0 && this.minSeekBar
								.getProgress() > 0)
						|| this.BudgetMin < this.BudgetMax);
	}

}
