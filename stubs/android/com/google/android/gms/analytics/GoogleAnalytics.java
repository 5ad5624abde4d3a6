/* Stand-in for Google Analytics (com.google.android.gms.analytics), which no registry serves here: sends nothing, records every hit and report it is given. */
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import android.app.Activity;
import android.content.Context;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;

public class GoogleAnalytics {
	private static GoogleAnalytics instance;
	private final Context context;

	/** Hits sent by every tracker, in order. */
	public final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();

	/** "start Name" and "stop Name" for each reported activity, in order. */
	public final List<String> reports = new ArrayList<String>();

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleAnalytics(context.getApplicationContext());
		}
		return instance;
	}

	private GoogleAnalytics(Context context) {
		this.context = context;
	}

	/** A tracker for the ga_trackingId string of an analytics configuration XML resource. */
	public Tracker newTracker(int configResId) {
		String trackingId = null;
		try {
			final XmlResourceParser parser = context.getResources().getXml(configResId);
			for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT && trackingId == null; e = parser.next()) {
				if (e == XmlPullParser.START_TAG && "ga_trackingId".equals(parser.getAttributeValue(null, "name"))) {
					trackingId = parser.nextText();
				}
			}
		} catch (Exception e) {
			throw new IllegalArgumentException("unreadable analytics configuration", e);
		}
		return newTracker(trackingId);
	}

	public Tracker newTracker(String trackingId) {
		return new Tracker(this, trackingId);
	}

	public void reportActivityStart(Activity activity) {
		reports.add("start " + activity.getClass().getSimpleName());
	}

	public void reportActivityStop(Activity activity) {
		reports.add("stop " + activity.getClass().getSimpleName());
	}
}
