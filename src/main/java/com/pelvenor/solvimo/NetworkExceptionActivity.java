/*
 * Shows only the network error layout.
 */
package com.pelvenor.solvimo;

import android.os.Bundle;

public class NetworkExceptionActivity extends AbstractActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.network_exception);
	}
}
