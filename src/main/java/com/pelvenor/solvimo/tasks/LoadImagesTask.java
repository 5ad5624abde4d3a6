/*
 * Downloads images from a list of URLs in the background, decodes each into a BitmapDrawable and
 * passes the array to an ImagesLoadedHandler. URLs come from a constructor or, when none were
 * given there, from the first execute parameter. The result array keeps the order of the URLs. Its
 * slots are null for images that could not be opened or decoded and for those skipped after
 * cancellation.
 */
package com.pelvenor.solvimo.tasks;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import com.pelvenor.solvimo.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class LoadImagesTask extends AbstractNetworkTask<String[]> {

	/**
	 * When true, a progress message is published at the start of each run.
	 */
	private boolean	displayLoading	= false;
	private final ImagesLoadedHandler	handler;
	private String[] urls;
	private BitmapDrawable[] bitmaps;

	/**
	 * This constructor sets no URLs: executeRequest then takes them from its execute parameters.
	 */
	public LoadImagesTask(final Activity pActivity, final ImagesLoadedHandler pHandler, final boolean pDisplayLoading) {
		super(pActivity);
		this.handler = pHandler;
		this.displayLoading = pDisplayLoading;
	}

	public LoadImagesTask(final Activity pActivity, final String[] pUrls, final ImagesLoadedHandler pHandler) {
		super(pActivity);
		this.handler = pHandler;
		this.urls = pUrls;
	}

	public LoadImagesTask(final Activity pActivity, final String[] pUrls, final ImagesLoadedHandler pHandler, final boolean pDisplayLoading) {
		this(pActivity, pUrls, pHandler);
		this.displayLoading = pDisplayLoading;
	}

	@Override
	protected int executeRequest(final String[]... pParams) throws Exception {

		if (this.displayLoading) {
			publishProgress(R.string.data_in_progress);
		}

		// URLs given at construction win; once taken from the parameters, they are also kept for
		// later runs.
		if (this.urls == null) {
			this.urls = pParams[0];
		}
		this.bitmaps = new BitmapDrawable[this.urls.length];

		// Cancellation is checked before each download, so with three URLs and a cancel after the
		// first, slots 1 and 2 stay null.
		for (int lIndex = 0; lIndex < this.urls.length && !this.isCancelled(); lIndex++) {
			final Bitmap lImage = loadImage(this.urls[lIndex]);

			BitmapDrawable bd = null;
			if(lImage != null) {
				bd = new BitmapDrawable(activity.getResources(), lImage);
			}

			this.bitmaps[lIndex] = bd;
		}
		return ERROR_NONE;
	}

	@Override
	protected void handleResult() {
		handler.handleImagesLoaded(bitmaps);
	}

	/**
	 * Returns null when the URL is malformed or cannot be opened; decodeStream also yields null
	 * for data it cannot decode, and the stream is closed either way after decoding.
	 */
	public Bitmap loadImage(final String url) {
		InputStream inputStream;

		try {
			final URL iUrl = new URL(url);
			inputStream = iUrl.openStream();
		} catch (final Exception e) {
			System.err.println();
			return null;
		}

		final Bitmap lImage = BitmapFactory.decodeStream(inputStream);
		try {
			inputStream.close();
		} catch (final IOException e) {
			// the image is already read
		}
		return lImage;
	}

	public static abstract class ImagesLoadedHandler {
		public abstract void handleImagesLoaded(BitmapDrawable[] bitmaps);
	}
}
