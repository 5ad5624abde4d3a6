/*
 * Home screen fragment with four action buttons and an info icon. The buy and rent buttons open
 * AdSearchActivity with the matching search type extra. The sell and estimate buttons both ask the
 * host, through ChangeTabRequestListener, to show MainActivity.MAIN_TAB_ESTIMATION_ID. The info
 * icon opens AboutActivity. The listener is captured in onAttach, before the views exist.
 */
package com.pelvenor.solvimo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

public class HomeFragment extends Fragment {

	private ImageButton mButtonBuy;
	private ImageButton mButtonRent;
	private ImageButton mButtonSell;
	private ImageButton mButtonEstimate;

	ChangeTabRequestListener mChangeTabRequestListener;

	@Override
	public void onAttach(final Activity activity) {
		// The listener is set only when the host implements ChangeTabRequestListener. Otherwise it
		// stays null, and the sell and estimate buttons depend on it.
		if (activity instanceof ChangeTabRequestListener) {
			this.mChangeTabRequestListener = (ChangeTabRequestListener) activity;
		}
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final @Nullable ViewGroup container,
			final @Nullable Bundle savedInstanceState) {

		// attachToRoot is false because the fragment returns the view and the framework adds it to
		// the container.
		final View view = inflater.inflate(R.layout.home, container, false);

		view.findViewById(R.id.home_img_i).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(final View clickedView) {
						HomeFragment.this.startActivity(new Intent(
								HomeFragment.this.getActivity(),
								AboutActivity.class));
					}
				});

		this.mButtonBuy = (ImageButton) view.findViewById(R.id.button_buy);
		this.mButtonRent = (ImageButton) view.findViewById(R.id.button_rent);
		this.mButtonSell = (ImageButton) view.findViewById(R.id.button_sell);
		this.mButtonEstimate = (ImageButton) view
				.findViewById(R.id.button_estimate);

		this.mButtonBuy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				final Intent searchIntent = new Intent(
						HomeFragment.this.getActivity(),
						AdSearchActivity.class);
				searchIntent.putExtra(AdSearchActivity.SEARCH_TYPE_KEY, AdSearchActivity.SEARCH_TYPE_BUY);
				HomeFragment.this.startActivity(searchIntent);
			}
		});

		this.mButtonRent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				final Intent searchIntent = new Intent(
						HomeFragment.this.getActivity(),
						AdSearchActivity.class);
				searchIntent.putExtra(AdSearchActivity.SEARCH_TYPE_KEY, AdSearchActivity.SEARCH_TYPE_RENT);
				HomeFragment.this.startActivity(searchIntent);
			}
		});

		// The sell button requests the same tab as the estimate button.
		this.mButtonSell.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				HomeFragment.this.mChangeTabRequestListener
				.requestTabChange(MainActivity.MAIN_TAB_ESTIMATION_ID);
			}
		});

		this.mButtonEstimate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				HomeFragment.this.mChangeTabRequestListener
				.requestTabChange(MainActivity.MAIN_TAB_ESTIMATION_ID);
			}
		});

		// The fragment adds no items to the options menu.
		this.setHasOptionsMenu(false);

		return view;
	}

}
