package com.pelvenor.utils.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.pelvenor.utils.AbstractApplication;
import com.pelvenor.utils.FontProvider;
import com.utils.mobistep.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;

/**
 * Base class for every activity in the application.
 */
public abstract class AbstractActivity extends ActionBarActivity implements IActivity {

	/** Message receiver linked to a dialog box. */
	private ActivityMessageReceiver mMessageReceiver;

	/** the list of {@link IActivityListener}s. */
	private final Collection<IActivityListener> listeners = new HashSet<IActivityListener>();

	@Override
	public void addListener(IActivityListener pListener) {
		listeners.add(pListener);
	}

	@Override
	public void removeListener(IActivityListener pListener) {
		listeners.remove(pListener);
	}

	/**
	 * Initialize the data that are used by the activity before setting any content view. It allows setup of flags and
	 * title for example.
	 */
	protected void initActivityBeforeContentView() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		((AbstractApplication) getApplication()).getTracker(AbstractApplication.TrackerName.APP_TRACKER);

		initActivityBeforeContentView();

		setContentView(getLayoutId());

		FontProvider.getInstance(this).applyFont(this);

		mMessageReceiver = new ActivityMessageReceiver();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		for (IActivityListener lListener : getListeners()) {
			lListener.handleDestroy(this);
		}

		listeners.clear();
	}

	@Override
	protected void onPause() {
		super.onPause();

		unregisterReceiver(mMessageReceiver);

		for (IActivityListener lListener : getListeners()) {
			lListener.handlePause(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		registerReceiver(mMessageReceiver, IntentFilter.create("activity", "activity/displaymessage"));

		for (IActivityListener lListener : getListeners()) {
			lListener.handleResume(this);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

		if (getResources().getBoolean(R.bool.ga_enabled)) {
			GoogleAnalytics.getInstance(this).reportActivityStart(this);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();

		if (getResources().getBoolean(R.bool.ga_enabled)) {
			GoogleAnalytics.getInstance(this).reportActivityStop(this);
		}
	}

	/**
	 * Each activity is linked to a layout.
	 * 
	 * @return the id of the layout associated with the activity
	 */
	public abstract int getLayoutId();

	/**
	 * Safe way to iterate over the listeners.
	 * 
	 * @return a copy of the registered listeners
	 */
	private Collection<IActivityListener> getListeners() {
		return new ArrayList<IActivityListener>(listeners);
	}

	/** Dialog box listener to wait for some messages. */
	private final class ActivityMessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String lTitle = intent.getStringExtra("title");
			String lMessage = intent.getStringExtra("message");

			AlertDialog.Builder lBuilder = new AlertDialog.Builder(AbstractActivity.this);
			lBuilder.setTitle(lTitle);
			lBuilder.setMessage(lMessage);
			lBuilder.setPositiveButton(getString(R.string.common_ok), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});

			lBuilder.create().show();
		}
	}
}
