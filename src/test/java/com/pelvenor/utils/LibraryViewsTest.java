/*
 * Tests the library's view helpers on a plain Activity with LibraryApp as the application: fonts
 * applied over a view tree, the list adapter's row backgrounds and delete button, the 3D view
 * swap, the gallery dot indicator, the balloon shown for a tapped map point, and the loading list
 * with its three states, plus numeric and resource helpers. Place is the minimal AbstractData item
 * the adapter and overlay are typed on. Tests share only the activity field, which JUnit creates
 * anew for each test instance.
 */
package com.pelvenor.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.google.android.maps.MapView;
import com.pelvenor.utils.adapters.ListAdapter;
import com.pelvenor.utils.animation.Rotate3dAnimation;
import com.pelvenor.utils.animation.SwapViews;
import com.pelvenor.utils.model.AbstractData;
import com.pelvenor.utils.model.poisearch.PoiOverlayModel;
import com.pelvenor.utils.overlays.PoiOverlay;

@RunWith(RobolectricTestRunner.class)
@Config(application = LibraryApp.class)
public class LibraryViewsTest {
	/**
	 * Built through setup so content views set on it are attached and laid out when the looper
	 * idles.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	/** A caller's item. */
	public static class Place extends AbstractData {
		final String name;

		Place(String pName) {
			name = pName;
		}
	}

	/**
	 * Compares backgrounds by fill color rather than by instance; throws ClassCastException unless
	 * the drawable is a GradientDrawable.
	 */
	private int color(Drawable pDrawable) {
		return ((GradientDrawable) pDrawable).getColor().getDefaultColor();
	}

	private int color(int pDrawableId) {
		return color(activity.getDrawable(pDrawableId));
	}

	@Test
	public void fontsGoOnAViewTreeWithBoldTextBold() {
		final LinearLayout tree = new LinearLayout(activity), inner = new LinearLayout(activity);
		final TextView normal = new TextView(activity), bold = new TextView(activity);
		final Typeface given = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
		// Robolectric's legacy graphics keep no native style: give the face the one a device has
		ReflectionHelpers.setField(given, "mStyle", Typeface.BOLD);
		bold.setTypeface(given);
		inner.addView(bold);
		tree.addView(normal);
		tree.addView(inner);
		// applyFont reaches nested groups: bold, inside an inner layout, ends with a face unlike
		// both the one it had and the one given to normal text.
		FontProvider.getInstance(activity).applyFont(tree);
		assertNotSame(Typeface.DEFAULT, normal.getTypeface());
		assertNotSame(given, bold.getTypeface());
		assertNotSame(normal.getTypeface(), bold.getTypeface());
	}

	/**
	 * Called twice in one test, once for another activity, to check that rows keep their own
	 * adapter's context.
	 */
	private static ListAdapter<Place> names(Activity pActivity) {
		return new ListAdapter<Place>(pActivity) {
			@Override
			protected String getLabel(Place pData) {
				return pData.name;
			}
		};
	}

	@Test
	public void listRowsGetTheirPositionalBackgroundAndDeleteRemovesOne() {
		final ListAdapter<Place> adapter = names(activity);
		names(Robolectric.buildActivity(Activity.class).setup().get()); // another screen's list
		final ListView list = new ListView(activity);
		adapter.setData(Arrays.asList(new Place("Lyon"), new Place("Paris"), new Place("Nantes"), new Place("Lille")));
		// With four items the first row gets the header, the middle two the cell and the last the
		// footer background; a single item gets the alone background.
		final int[] backgrounds = { R.drawable.list_item_header, R.drawable.list_item_cell, R.drawable.list_item_cell,
				R.drawable.list_item_footer };
		for (int i = 0; i < 4; i++) {
			final View row = adapter.getView(i, null, list);
			assertEquals(color(backgrounds[i]), color(row.getBackground()));
			assertEquals(View.GONE, row.findViewById(R.id.adapter_item_image_delete).getVisibility());
			assertSame(activity, row.getContext());
		}
		// In modifying mode a row's delete image removes its item: deleting position 1 leaves
		// Lyon, Nantes, Lille, so Nantes moves to 1.
		adapter.setModifying(true);
		adapter.getView(1, null, list).findViewById(R.id.adapter_item_image_delete).performClick();
		assertEquals(3, adapter.getCount());
		assertEquals("Nantes", ((TextView) adapter.getView(1, null, list).findViewById(R.id.adapter_item_text)).getText());
		adapter.setData(Arrays.asList(new Place("Lyon")));
		assertEquals(color(R.drawable.list_item_alone), color(adapter.getView(0, null, list).getBackground()));
	}

	@Test
	public void swapViewsFlipsToTheOtherView() {
		final ViewAnimator animator = new ViewAnimator(activity);
		animator.addView(new TextView(activity));
		animator.addView(new TextView(activity));
		// Attaching the animator and idling the looper lays it out before the swap runs on it.
		activity.setContentView(animator);
		ShadowLooper.idleMainLooper();
		// Run directly, not posted, the swap shows child 1 at once with a 500 ms
		// Rotate3dAnimation; a second swap returns to 0.
		new SwapViews(1, animator).run();
		assertEquals(1, animator.getDisplayedChild());
		assertTrue(animator.getAnimation() instanceof Rotate3dAnimation);
		assertEquals(500, animator.getAnimation().getDuration());
		new SwapViews(0, animator).run();
		assertEquals(0, animator.getDisplayedChild());
	}

	@Test
	public void galleryIndexerShowsOneDotPerPageAndMarksTheCurrentOne() {
		final GalleryIndexerView dots = new GalleryIndexerView(activity);
		dots.setEnableDrawable(R.drawable.ic_menu_forward);
		dots.setDisableDrawable(R.drawable.ic_menu_back);
		activity.setContentView(dots);
		// Four pages give four dots; only index 2 uses the enable drawable, the other three the
		// disable drawable.
		dots.setNumberIndex(4);
		dots.setCurrentIndex(2);
		ShadowLooper.idleMainLooper();
		assertEquals(4, dots.getChildCount());
		for (int i = 0; i < 4; i++) {
			final View dot = dots.getChildAt(i);
			// the size of the 32 px drawable, laid out
			assertEquals(32, dot.getWidth());
			assertEquals(32, dot.getHeight());
			assertEquals(i == 2 ? R.drawable.ic_menu_forward : R.drawable.ic_menu_back,
					Shadows.shadowOf(dot.getBackground()).getCreatedFromResId());
		}
	}

	@Test
	public void aTapOnAPoiShowsItsBalloon() {
		final MapView map = new MapView(activity, null);
		final List<Place> opened = new ArrayList<Place>();
		// The second point has no poi, the case where getText1 returns a fixed label instead of a
		// name.
		final PoiOverlay<Place, PoiOverlayModel<Place>> overlay = new PoiOverlay<Place, PoiOverlayModel<Place>>(activity,
				activity.getDrawable(R.drawable.androidmarker), map, Arrays.asList(
						new PoiOverlayModel<Place>(new Place("Agence Bellecour"), 45.7578, 4.8320),
						new PoiOverlayModel<Place>(null, 48.8566, 2.3522))) {
			@Override
			protected void handleBtn(Place pPoi) {
				opened.add(pPoi);
			}

			@Override
			protected String getText1(PoiOverlayModel<Place> pData) {
				return pData.getPoi() == null ? "Vous êtes ici" : pData.getPoi().name;
			}

			@Override
			protected String getText2(PoiOverlayModel<Place> pData) {
				// Concatenating doubles prints 4.8320 as 4.832, the text the balloon shows.
				return pData.getLatitude() + ", " + pData.getLongitude();
			}

			@Override
			protected Drawable getPicto(PoiOverlayModel<Place> pData) {
				return activity.getDrawable(R.drawable.ic_launcher);
			}

			@Override
			protected Drawable getImgBtn(PoiOverlayModel<Place> pData) {
				return activity.getDrawable(R.drawable.ic_menu_forward);
			}
		};
		map.getOverlays().add(overlay);
		assertEquals(2, overlay.size());
		assertTrue(map.tap(overlay.getItem(0).getPoint()));
		// The tap adds the balloon as the map's first child; its button passes the tapped poi to
		// handleBtn.
		final View balloon = map.getChildAt(0);
		assertEquals("Agence Bellecour", ((TextView) balloon.findViewById(R.id.poi_overlay_textview_one)).getText());
		assertEquals("45.7578, 4.832", ((TextView) balloon.findViewById(R.id.poi_overlay_textview_two)).getText());
		balloon.findViewById(R.id.poi_overlay_img_btn).performClick();
		assertEquals("Agence Bellecour", opened.get(0).name);
		// A tap on the other point reuses the same balloon rather than adding one, so the map
		// keeps a single child.
		assertTrue(map.tap(overlay.getItem(1).getPoint()));
		assertEquals(1, map.getChildCount());
		assertSame(balloon, map.getChildAt(0));
		assertEquals("Vous êtes ici", ((TextView) balloon.findViewById(R.id.poi_overlay_textview_one)).getText());
		assertEquals(View.GONE, balloon.findViewById(R.id.poi_overlay_view_img).getVisibility());
	}

	@Test
	public void theLoadingListShowsNothingThenProgressThenRowsAndTheHelpersCompute() {
		final ArrayAdapter<String> rows = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
				new ArrayList<String>());
		final List<Integer> clicked = new ArrayList<Integer>();
		// buildLoadingList stacks three children: 0 the nothing view, whose text the configurator
		// sets, 1 a group holding a progress bar, and 2 the list with the click listener.
		final ViewAnimator view = PelvenorUtils.buildLoadingList(activity, rows, (p, v, pos, id) -> clicked.add(pos), null,
				new PelvenorUtils.ILoadingListConfigurator() {
					@Override
					public void configureNothingText(TextView pTextView) {
						pTextView.setText("Aucune annonce");
					}
				});
		activity.setContentView(view);
		assertEquals(0, view.getDisplayedChild());
		assertEquals("Aucune annonce", ((TextView) ((ViewGroup) view.getChildAt(0)).getChildAt(1)).getText());
		assertTrue(((ViewGroup) view.getChildAt(1)).getChildAt(1) instanceof ProgressBar);
		final ListView list = (ListView) view.getChildAt(2);
		rows.addAll("Lyon 3e", "Villeurbanne");
		// The list is shown and laid out only after the rows are added, so both rows exist as
		// children when clicked.
		view.setDisplayedChild(2);
		ShadowLooper.idleMainLooper();
		assertEquals(2, list.getChildCount());
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertEquals(Arrays.asList(1), clicked);

		final float density = activity.getResources().getDisplayMetrics().density;
		// For an argument of 10 the expected height is 40 dp in pixels, cut to int; at density 1.5
		// that is 60.
		assertEquals((int) (40 * density), PelvenorUtils.getMenuHeight(activity, 10));
		// The minus sign is not counted, and zero has one digit.
		assertEquals(4, PelvenorUtils.getDigitCount(-1234));
		assertEquals(1, PelvenorUtils.getDigitCount(0));
		assertEquals("OK", PelvenorUtils.getResourceString("common_ok", activity));
		// A string name with no matching resource throws IllegalArgumentException.
		try {
			PelvenorUtils.getResourceString("no_such_text", activity);
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}
}
