package com.pelvenor.solvimo.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.widget.ImageView;

import com.pelvenor.solvimo.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

/**
 * Loads images from http:// and file:// urls on one background thread and hands them to the UI
 * thread. Loaded images are kept in memory by url, and downloaded ones also in the cache folder.
 */
public class ImageLoader {

	private static final String TAG = ImageLoader.class.getCanonicalName();

	/** Read and connect timeout of a download, in ms. */
	private static final int TIMEOUT = 10000;

	/**
	 * Images already loaded, by url. Soft references let the system take them back when memory
	 * runs low; they are then loaded again from the cache folder.
	 */
	private final Map<String, SoftReference<Bitmap>> cache = Collections
			.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());

	/** Folder holding downloaded images, one file per url. */
	private final File cacheDir;

	/** Requests waiting for the loader thread, oldest first. */
	private final LinkedList<ImageToLoad> queue = new LinkedList<ImageToLoad>();

	/** The loader thread, null until the first request and after stopThread. */
	private ImageLoaderThread loaderThread;

	public ImageLoader(final Activity pActivity) {
		cacheDir = new File(pActivity.getCacheDir(), "images");
		cacheDir.mkdirs();
	}

	/**
	 * Shows the image of the url in the view. The caller tags the view with the url first: the
	 * image is painted only if the tag still equals the url when it arrives, so a recycled row
	 * never shows the picture of its previous item. A null url shows the stub.
	 */
	public void displayImage(final String pUrl, final Activity pActivity, final ImageView pImageView) {
		if (pUrl == null) {
			pImageView.setImageResource(R.drawable.stub);
			return;
		}

		final Bitmap lBitmap = getFromMemory(pUrl);
		if (lBitmap != null) {
			pImageView.setImageBitmap(lBitmap);
		} else {
			// The stub shows until the image arrives.
			pImageView.setImageResource(R.drawable.stub);
			queueImage(new ImageToLoad(pUrl, pActivity, pImageView, null));
		}
	}

	/**
	 * Loads the image of the url and hands it to the handler on the UI thread. The handler is not
	 * called when the image can't be loaded.
	 */
	public void LoadImage(final String pUrl, final Activity pActivity, final ImageLoaderHandler pHandler) {
		final Bitmap lBitmap = getFromMemory(pUrl);
		if (lBitmap != null) {
			pActivity.runOnUiThread(new ImageDisplayer(lBitmap, new ImageToLoad(pUrl, pActivity, null, pHandler)));
		} else {
			queueImage(new ImageToLoad(pUrl, pActivity, null, pHandler));
		}
	}

	/**
	 * Stops the loader thread and drops the waiting requests. A later request starts a new thread.
	 */
	public void stopThread() {
		synchronized (queue) {
			queue.clear();
			if (loaderThread != null) {
				loaderThread.interrupt();
				loaderThread = null;
			}
		}
	}

	private Bitmap getFromMemory(final String pUrl) {
		final SoftReference<Bitmap> lReference = cache.get(pUrl);
		return lReference == null ? null : lReference.get();
	}

	private void queueImage(final ImageToLoad pImage) {
		synchronized (queue) {
			// A view waits for one image only: an older request for the same view is dropped.
			if (pImage.imageView != null) {
				for (final Iterator<ImageToLoad> lIterator = queue.iterator(); lIterator.hasNext();) {
					if (lIterator.next().imageView == pImage.imageView) {
						lIterator.remove();
					}
				}
			}
			queue.add(pImage);
			queue.notifyAll();

			if (loaderThread == null) {
				loaderThread = new ImageLoaderThread();
				loaderThread.setDaemon(true);
				loaderThread.setPriority(Thread.NORM_PRIORITY - 1);
				loaderThread.start();
			}
		}
	}

	/**
	 * Blocking read, run on the loader thread. Returns null when the url can't be read or decoded.
	 */
	private Bitmap loadBitmap(final String pUrl) {
		Bitmap lBitmap = null;
		try {
			if (pUrl.startsWith("file:")) {
				// Local files are read in place, without a copy in the cache folder.
				final InputStream lInput = new URL(pUrl).openStream();
				lBitmap = BitmapFactory.decodeStream(lInput);
				lInput.close();
			} else {
				final File lFile = new File(cacheDir, URLEncoder.encode(pUrl, "UTF-8"));
				if (lFile.exists()) {
					lBitmap = BitmapFactory.decodeFile(lFile.getPath());
				}
				if (lBitmap == null) {
					final URLConnection lConnection = new URL(pUrl).openConnection();
					lConnection.setConnectTimeout(TIMEOUT);
					lConnection.setReadTimeout(TIMEOUT);
					final InputStream lInput = lConnection.getInputStream();
					final OutputStream lOutput = new FileOutputStream(lFile);
					Utils.CopyStream(lInput, lOutput);
					lOutput.close();
					lInput.close();
					lBitmap = BitmapFactory.decodeFile(lFile.getPath());
					// A file that doesn't decode is not kept, so the next request downloads again.
					if (lBitmap == null) {
						lFile.delete();
					}
				}
			}
		} catch (final Exception e) {
			Log.w(TAG, "unable to load image " + pUrl, e);
		}
		return lBitmap;
	}

	/**
	 * Receives the image asked with LoadImage, on the UI thread.
	 */
	public static abstract class ImageLoaderHandler {
		public abstract void handleImageLoaded(BitmapDrawable pDrawable);
	}

	/**
	 * One request: the image goes either to the view or to the handler.
	 */
	private static class ImageToLoad {
		private final String url;
		private final Activity activity;
		private final ImageView imageView;
		private final ImageLoaderHandler handler;

		private ImageToLoad(final String pUrl, final Activity pActivity, final ImageView pImageView,
				final ImageLoaderHandler pHandler) {
			url = pUrl;
			activity = pActivity;
			imageView = pImageView;
			handler = pHandler;
		}
	}

	private class ImageLoaderThread extends Thread {
		@Override
		public void run() {
			try {
				while (!isInterrupted()) {
					ImageToLoad lImage;
					synchronized (queue) {
						while (queue.isEmpty()) {
							queue.wait();
						}
						lImage = queue.removeFirst();
					}

					final Bitmap lBitmap = loadBitmap(lImage.url);
					if (lBitmap != null) {
						cache.put(lImage.url, new SoftReference<Bitmap>(lBitmap));
					}
					lImage.activity.runOnUiThread(new ImageDisplayer(lBitmap, lImage));
				}
			} catch (final InterruptedException e) {
				// stopThread was called: the thread ends.
			}
		}
	}

	/**
	 * Runs on the UI thread.
	 */
	private static class ImageDisplayer implements Runnable {
		private final Bitmap bitmap;
		private final ImageToLoad image;

		private ImageDisplayer(final Bitmap pBitmap, final ImageToLoad pImage) {
			bitmap = pBitmap;
			image = pImage;
		}

		@Override
		public void run() {
			if (image.handler != null) {
				if (bitmap != null) {
					image.handler.handleImageLoaded(new BitmapDrawable(image.activity.getResources(), bitmap));
				}
			} else if (image.url.equals(image.imageView.getTag())) {
				// The view now waits for another url when its tag changed: it is left alone.
				if (bitmap != null) {
					image.imageView.setImageBitmap(bitmap);
				} else {
					image.imageView.setImageResource(R.drawable.stub);
				}
			}
		}
	}
}
