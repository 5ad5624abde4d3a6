/*
 * Checks the main screen's tab host under Robolectric. One test walks all five tab tags in order,
 * switching to each and draining the main looper, then checks the current tag, the class and
 * visibility of the fragment under that tag, and the action bar container's visibility. The other
 * test clicks the home estimate button and expects the host to land on the estimation tab. Each
 * test builds its own activity, so neither depends on the other's state.
 */
package com.pelvenor.solvimo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.View;

import com.pelvenor.solvimo.favorites.ui.FavoritesFragment;
import com.pelvenor.solvimo.forms.alerts.AlertCreateFragment;
import com.pelvenor.solvimo.forms.estimation.EstimationStartFragment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void fiveTabsEachWithItsFragmentAndTheActionBarHiddenOnSearchOnly() {
		final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		final FragmentTabHost tabs = (FragmentTabHost) activity.findViewById(android.R.id.tabhost);
		// tags and fragments are parallel arrays: index i pairs a tab tag with the fragment class
		// expected under it, so both must keep the same order and length.
		final String[] tags = { "search", "selection", "estimation", "alerts", "more" };
		final Class<?>[] fragments = { HomeFragment.class, FavoritesFragment.class, EstimationStartFragment.class,
				AlertCreateFragment.class, PlusFragment.class };
		for (int i = 0; i < tags.length; i++) {
			tabs.setCurrentTabByTag(tags[i]);
			// A tab switch commits a fragment transaction through the looper; without draining it,
			// findFragmentByTag could still return the previous fragment or null.
			ShadowLooper.idleMainLooper();
			final Fragment shown = activity.getSupportFragmentManager().findFragmentByTag(tags[i]);
			assertEquals(tags[i], tabs.getCurrentTabTag());
			// isInstance is false for null, so a missing fragment fails the assertion here instead
			// of throwing on isVisible.
			assertTrue(tags[i], fragments[i].isInstance(shown) && shown.isVisible());
			// Expects the action bar hidden only at index 0 ("search") and shown on every later
			// tab: i = 0 expects false, i = 3 expects true.
			assertEquals(tags[i], i > 0, activity.findViewById(R.id.action_bar_container).getVisibility() == View.VISIBLE);
		}
	}

	@Test
	public void homeEstimateButtonSwitchesToTheEstimationTab() {
		final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		activity.findViewById(R.id.button_estimate).performClick();
		// The tab change from the button goes through the looper, so it is drained before the
		// current tag is read.
		ShadowLooper.idleMainLooper();
		assertEquals("estimation", ((FragmentTabHost) activity.findViewById(android.R.id.tabhost)).getCurrentTabTag());
	}
}
