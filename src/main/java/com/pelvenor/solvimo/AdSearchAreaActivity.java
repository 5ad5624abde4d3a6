/*
 * Lets the user pick a minimum and a maximum surface with two seek bars, and returns the choice to
 * the calling activity. The bars move in steps: progress p stands for step*p plus the start of the
 * range. TYPE_OPENFIELD gets a wider range than every other type. onCreate reads the starting
 * bounds from the intent, sizes each bar and places its thumb. Each move of a bar updates
 * surfaceMin or surfaceMax and refreshes the labels and the OK button, which puts both values in
 * the result and finishes. A value of 0 means that side has no bound.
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

import com.pelvenor.solvimo.model.SearchTypeEnum;

public class AdSearchAreaActivity extends AbstractActivity {

	/**
	 * OPENFIELD bounds: each bar covers 0 to 5000 in steps of 10, so each bar's max is (5000-0)/10
	 * = 500.
	 */
	private final static int OPENFIELD_MIN_MIN_PROGRESS = 0;
	private final static int OPENFIELD_MIN_MAX_PROGRESS = 5000;
	private final static int OPENFIELD_MAX_MIN_PROGRESS = 0;
	private final static int OPENFIELD_MAX_MAX_PROGRESS = 5000;
	private final static int OPENFIELD_STEP_PROGRESS = 10;

	/**
	 * Bounds for every other type: 0 to 500 in steps of 10, so each bar's max is 50.
	 */
	private final static int OTHER_MIN_MIN_PROGRESS = 0;
	private final static int OTHER_MIN_MAX_PROGRESS = 500;
	private final static int OTHER_MAX_MIN_PROGRESS = 0;
	private final static int OTHER_MAX_MAX_PROGRESS = 500;
	private final static int OTHER_STEP_PROGRESS = 10;

	/**
	 * Each range getter returns the OPENFIELD constant only for TYPE_OPENFIELD, and the OTHER
	 * constant for any other value, including the TYPE_ALL default.
	 */
	public int getMinMinProgress() {
		switch (this.surfaceType) {
		case TYPE_OPENFIELD:
			return AdSearchAreaActivity.OPENFIELD_MIN_MIN_PROGRESS;

		default:
			return AdSearchAreaActivity.OTHER_MIN_MIN_PROGRESS;
		}
	}

	public int getMinMaxProgress() {
		switch (this.surfaceType) {
		case TYPE_OPENFIELD:
			return AdSearchAreaActivity.OPENFIELD_MIN_MAX_PROGRESS;

		default:
			return AdSearchAreaActivity.OTHER_MIN_MAX_PROGRESS;
		}
	}

	public int getMaxMinProgress() {
		switch (this.surfaceType) {
		case TYPE_OPENFIELD:
			return AdSearchAreaActivity.OPENFIELD_MAX_MIN_PROGRESS;

		default:
			return AdSearchAreaActivity.OTHER_MAX_MIN_PROGRESS;
		}
	}

	public int getMaxMaxProgress() {
		switch (this.surfaceType) {
		case TYPE_OPENFIELD:
			return AdSearchAreaActivity.OPENFIELD_MAX_MAX_PROGRESS;

		default:
			return AdSearchAreaActivity.OTHER_MAX_MAX_PROGRESS;
		}
	}

	public int getProgressStep() {
		switch (this.surfaceType) {
		case TYPE_OPENFIELD:
			return AdSearchAreaActivity.OPENFIELD_STEP_PROGRESS;

		default:
			return AdSearchAreaActivity.OTHER_STEP_PROGRESS;
		}
	}

	private EditText etSurfaceMax, etSurfaceMin;
	private SeekBar minSeekBar, maxSeekBar;

	private SearchTypeEnum surfaceType;
	private Button validationButton;

	/**
	 * These hold the chosen bounds as surface values, not bar positions; 0 means that side is
	 * unbounded.
	 */
	private int surfaceMin, surfaceMax;

	private final OnClickListener okListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			final Bundle stats = new Bundle();

			// The result keys use underscores, unlike the "surfaceMin" and "surfaceMax" keys read
			// from the incoming intent.
			stats.putInt("surface_min", AdSearchAreaActivity.this.surfaceMin);
			stats.putInt("surface_max", AdSearchAreaActivity.this.surfaceMax);

			final Intent intent = new Intent();
			intent.putExtras(stats);
			AdSearchAreaActivity.this.setResult(Activity.RESULT_OK, intent);

			AdSearchAreaActivity.this.finish();
		}
	};

	private final OnSeekBarChangeListener listener = new OnSeekBarChangeListener() {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {

			// The min bar at position 0 and the max bar at its last position both store 0, which
			// marks that side as open. Any other position stores step*progress plus the start of
			// the range.
			if (seekBar.equals(minSeekBar)) {
				if (progress == 0) {
					AdSearchAreaActivity.this.surfaceMin = 0;
				} else {
					AdSearchAreaActivity.this.surfaceMin = getRealValue(minSeekBar);
				}
			} else {
				if (progress == maxSeekBar.getMax()) {
					AdSearchAreaActivity.this.surfaceMax = 0;
				} else {
					AdSearchAreaActivity.this.surfaceMax = getRealValue(maxSeekBar);
				}
			}
			refreshUI();
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.ad_search_area);

		this.etSurfaceMax = (EditText) this.findViewById(R.id.surface_max);
		this.etSurfaceMin = (EditText) this.findViewById(R.id.surface_min);

		this.maxSeekBar = (SeekBar) findViewById(R.id.surface_max_bar);
		this.maxSeekBar.setOnSeekBarChangeListener(this.listener);
		this.minSeekBar = (SeekBar) findViewById(R.id.surface_min_bar);
		this.minSeekBar.setOnSeekBarChangeListener(this.listener);

		this.validationButton = (Button) this.findViewById(R.id.btn_ok);
		this.validationButton.setOnClickListener(this.okListener);

		final Bundle extras = this.getIntent().getExtras();

		// These defaults apply when there are no extras. Bundle.getInt gives 0 for a missing key,
		// so absent bounds also start unbounded.
		this.surfaceType = SearchTypeEnum.TYPE_ALL;
		this.surfaceMin = 0;
		this.surfaceMax = 0;

		if (extras != null) {
			if (extras.containsKey("type")) {
				this.surfaceType = SearchTypeEnum
						.fromValue(extras.getShort("type"));
			}

			this.surfaceMin = extras.getInt("surfaceMin");
			this.surfaceMax = extras.getInt("surfaceMax");
		}

		// setMax must run before setProgress, because a bar clamps progress to its current max.
		// With the OTHER range, (500-0)/10 gives 50.
		this.minSeekBar.setMax((getMinMaxProgress() - getMinMinProgress())
				/ getProgressStep());
		// The listener is already attached here, so a change of position passes through
		// onProgressChanged and stores the value rebuilt from the bar.
		this.minSeekBar.setProgress(this.getProgressValue(minSeekBar,
				surfaceMin));

		this.maxSeekBar.setMax((getMaxMaxProgress() - getMaxMinProgress())
				/ getProgressStep());
		this.maxSeekBar.setProgress(this.getProgressValue(maxSeekBar,
				surfaceMax));

		this.refreshUI();
	}

	private int getProgressValue(SeekBar seekBar, int pSurface) {
		int progress;

		// A value of 0 means "no bound": start of the min bar, end of the max bar
		if (seekBar.equals(minSeekBar)) {
			if (pSurface == 0) {
				progress = 0;
			} else {
				// Integer division rounds down to a whole step: 125 on the OTHER range gives 12,
				// which maps back to 120.
				progress = (pSurface - getMinMinProgress()) / getProgressStep();
			}

		} else {
			if (pSurface == 0) {
				// An open maximum puts the thumb at the end of the bar, at 50 on the OTHER range.
				progress = (getMaxMaxProgress() - getMaxMinProgress())
						/ getProgressStep();
			} else {
				progress = (pSurface - getMaxMinProgress()) / getProgressStep();
			}
		}

		return progress;
	}

	private int getRealValue(SeekBar seekBar) {
		final int pProgress = seekBar.getProgress();

		int real;

		if (seekBar.equals(minSeekBar)) {
			// This is the inverse of getProgressValue: progress 12 on the OTHER range gives
			// 10*12+0 = 120.
			real = getProgressStep() * pProgress + getMinMinProgress();

		} else {
			real = getProgressStep() * pProgress + getMaxMinProgress();
		}

		return real;
	}

	private void refreshTexts() {
		// The min bar at 0 reads "Toutes". The max bar at its end shows the top of the range
		// behind "> ", such as "> 500m²".
		if (this.minSeekBar.getProgress() == 0) {
			this.etSurfaceMin.setText("Toutes");
		} else {
			this.etSurfaceMin.setText(this.getRealValue(this.minSeekBar) + "m²");
		}
		if (this.maxSeekBar.getProgress() == this.maxSeekBar.getMax()) {
			this.etSurfaceMax.setText("> "
					+ this.getRealValue(this.maxSeekBar) + "m²");
		} else {
			this.etSurfaceMax.setText(this.getRealValue(this.maxSeekBar)
					+ "m²");
		}
	}

	private void refreshUI() {

		this.refreshTexts();

		// OK is enabled when one side is open while the other bar is off position 0, or when min
		// is below max. For example, min 0 with the max bar at 20 enables it, while min 200 with
		// max 200 disables it.
		this.validationButton
				.setEnabled((this.surfaceMin == 0
						&& this.maxSeekBar.getProgress() > 0)
						|| (this.surfaceMax == 0 && this.minSeekBar
								.getProgress() > 0)
						|| this.surfaceMin < this.surfaceMax);
	}
}
