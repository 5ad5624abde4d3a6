/* Stand-in for the Maps v1 add-on (com.google.android.maps): a plain Activity. */
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {
	protected abstract boolean isRouteDisplayed();
}
