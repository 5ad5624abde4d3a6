/*
 * Screen holding a WebView that loads the URL passed in the launching intent under KEY_URL, with
 * JavaScript on. Every link that is followed stays in the same view, and a progress bar shows
 * while a page is loading.
 */
package com.pelvenor.solvimo.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.pelvenor.solvimo.R;

public class SolvimoWebBrowserActivity extends Activity {

	/**
	 * Extra name the launching intent must fill; if it is missing or null, nothing is loaded.
	 */
	public static final String KEY_URL = "key_url";
	
	private String mUrl;
	private WebView mWebView;
	protected ProgressBar mProgressBar;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_browser);

		mWebView = (WebView) findViewById(R.id.web_view);
		mProgressBar = (ProgressBar) findViewById(R.id.web_progress_bar);
		
		mWebView.setWebViewClient(new SolvimoWebViewClient());

		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				// Shown for any progress below 100 and hidden once a page reports 100.
				mProgressBar.setVisibility(progress < 100 ? View.VISIBLE : View.GONE);
			}
		});

		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			mUrl = extras.getString(KEY_URL);
		}
		if (mUrl != null) {
			mWebView.loadUrl(mUrl);
		}
	}

	private class SolvimoWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading here and returning true keeps navigation in this WebView instead of handing
			// the URL to another app.
			view.loadUrl(url);
			return true;
		}
	}
}
