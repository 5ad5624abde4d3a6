package com.pelvenor.solvimo.scratchx;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.Menu;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.google.gson.Gson;
import com.pelvenor.solvimo.MainActivity;
import com.pelvenor.solvimo.R;
import com.pelvenor.solvimo.favorites.ui.FavoritesFragment;
import com.pelvenor.solvimo.forms.estimation.EstimationTypeChoiceActivity;
import com.pelvenor.solvimo.listactivities.AdFavoritesFragment;
import com.pelvenor.solvimo.listactivities.AgencyFavoritesFragment;
import com.pelvenor.solvimo.model.Alert;
import com.pelvenor.solvimo.model.Localisation;
import com.pelvenor.solvimo.utils.ImageLoader;
import com.pelvenor.solvimo.googleanalytics.GoogleAnalytics;

@RunWith(RobolectricTestRunner.class)
public class ScratchXTest {

	@Test
	public void all() throws Exception {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		FragmentTabHost tabs = (FragmentTabHost) a.findViewById(android.R.id.tabhost);
		tabs.setCurrentTabByTag("selection");
		ShadowLooper.idleMainLooper();
		FavoritesFragment ff = (FavoritesFragment) a.getSupportFragmentManager().findFragmentByTag("selection");
		Fragment child = ff.getChildFragmentManager().findFragmentById(R.id.favorites_content);
		System.out.println("child1=" + child);
		assertTrue(child instanceof AdFavoritesFragment);
		((RadioButton) ff.getView().findViewById(R.id.favorites_switch_agencies)).performClick();
		ShadowLooper.idleMainLooper();
		child = ff.getChildFragmentManager().findFragmentById(R.id.favorites_content);
		System.out.println("child2=" + child + " resumed=" + child.isResumed());
		assertTrue(child instanceof AgencyFavoritesFragment);
		Menu m = shadowOf(a).getOptionsMenu();
		System.out.println("menu=" + (m == null ? null : m.size()));
		tabs.setCurrentTabByTag("estimation");
		ShadowLooper.idleMainLooper();
		tabs.setCurrentTabByTag("selection");
		ShadowLooper.idleMainLooper();
		ff = (FavoritesFragment) a.getSupportFragmentManager().findFragmentByTag("selection");
		child = ff.getChildFragmentManager().findFragmentById(R.id.favorites_content);
		System.out.println("child3=" + child + " checked=" + ((RadioButton) ff.getView().findViewById(R.id.favorites_switch_agencies)).isChecked() + " view=" + child.getView());
		assertTrue(child instanceof AgencyFavoritesFragment);
		assertNotNull(child.getView().getParent());

		tabs.setCurrentTabByTag("estimation");
		ShadowLooper.idleMainLooper();
		Fragment est = a.getSupportFragmentManager().findFragmentByTag("estimation");
		est.getView().findViewById(R.id.estimation_start_button).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(EstimationTypeChoiceActivity.class.getName(), next.getComponent().getClassName());

		// parcels
		Alert al = new Alert();
		Parcel p = Parcel.obtain();
		al.writeToParcel(p, 0);
		p.setDataPosition(0);
		Alert b = Alert.CREATOR.createFromParcel(p);
		assertNull(b.getCp());
		assertEquals("", b.getName());
		assertNotNull(b.getSearch());
		String json = new Gson().toJson(new Localisation(3, "Lyon", "69001"));
		System.out.println(json);
		assertEquals("69001", new Gson().fromJson(json, Localisation.class).getPostal());

		// provider (server not running -> empty)
		Cursor c = a.getContentResolver().query(Uri.parse("content://com.pelvenor.solvimo.localisations/" + SearchManager.SUGGEST_URI_PATH_QUERY), null, " ?", new String[] {"Ly"}, null);
		System.out.println("cursor=" + c.getCount() + " cols=" + java.util.Arrays.toString(c.getColumnNames()));

		// image loader
		File f = new File(a.getCacheDir(), "x.png");
		Bitmap bm = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		FileOutputStream o = new FileOutputStream(f);
		bm.compress(Bitmap.CompressFormat.PNG, 100, o);
		o.close();
		ImageLoader il = new ImageLoader(a);
		ImageView iv = new ImageView(a);
		String url = "file://" + f.getAbsolutePath();
		iv.setTag(url);
		il.displayImage(url, a, iv);
		final BitmapDrawable[] got = new BitmapDrawable[1];
		il.LoadImage(url, a, new ImageLoader.ImageLoaderHandler() {
			@Override
			public void handleImageLoaded(BitmapDrawable d) { got[0] = d; }
		});
		for (int i = 0; i < 50 && got[0] == null; i++) { Thread.sleep(50); ShadowLooper.idleMainLooper(); }
		System.out.println("got=" + got[0] + " iv=" + iv.getDrawable() + " stub? " + shadowOf(iv.getDrawable()).getCreatedFromResId());
		assertNotNull(got[0]);
		il.stopThread();
		ImageView iv2 = new ImageView(a);
		il.displayImage(null, a, iv2);
		assertEquals(R.drawable.stub, shadowOf(iv2.getDrawable()).getCreatedFromResId());

		// analytics
		com.pelvenor.solvimo.AboutActivity ab = Robolectric.buildActivity(com.pelvenor.solvimo.AboutActivity.class).setup().get();
		GoogleAnalytics.getInstance().trackEvent(ab, "c", "a", "l", 2);
		System.out.println("reports=" + com.google.android.gms.analytics.GoogleAnalytics.getInstance(a).reports);
		com.sun.net.httpserver.HttpServer srv = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 80), 0);
		srv.createContext("/", new com.sun.net.httpserver.HttpHandler() {
			public void handle(com.sun.net.httpserver.HttpExchange ex) throws java.io.IOException {
				String body = new String(ex.getRequestBody().readAllBytes());
				System.out.println("server got " + ex.getRequestURI() + " " + body);
				byte[] r = "{\"data\":{\"locs\":[{\"id\":1,\"text\":\"Lyon\",\"postal\":\"69001\"}]}}".getBytes();
				ex.sendResponseHeaders(200, r.length);
				ex.getResponseBody().write(r);
				ex.close();
			}
		});
		srv.start();
		try {
			Cursor c2 = a.getContentResolver().query(Uri.parse("content://com.pelvenor.solvimo.localisations/" + SearchManager.SUGGEST_URI_PATH_QUERY + "/Ly"), null, null, null, null);
			c2.moveToFirst();
			System.out.println("cursor2=" + c2.getCount() + " " + c2.getString(1) + " " + c2.getString(2));
		} finally { srv.stop(0); }
		System.out.println("hits=" + com.google.android.gms.analytics.GoogleAnalytics.getInstance(a).hits);
	}
}
