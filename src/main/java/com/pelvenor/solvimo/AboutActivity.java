/*
 * Shows the about screen and wires four of its views. Tapping the root view closes the screen. The
 * logo, mail and phone views each first log an analytics event under one shared contact category,
 * with an action of "web", "mail" or "phone". They then open the website in a browser, start an
 * email, or place a call.
 */
package com.pelvenor.solvimo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.pelvenor.solvimo.googleanalytics.GoogleAnalytics;
import com.pelvenor.solvimo.utils.Utils;

public class AboutActivity extends Activity {
	
	/**
	 * Open browser to the company website
	 */
	protected void handlePelvenorLogo() {
		GoogleAnalytics.getInstance().trackEvent(this, "pelvenor-contact", "web", "", 0);
		// A fixed address opened with ACTION_VIEW, so whichever app handles web links shows it.
		Uri uri = Uri.parse("http://m.company.example/");
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);
	}
	
	/**
	 * Sends an email to the company address
	 */
	protected void handlePelvenorMail() {
		GoogleAnalytics.getInstance().trackEvent(this, "pelvenor-contact", "mail", "", 0);
		// One recipient from resources; the subject is a resource string formatted with the app
		// name; the body is empty.
		Utils.sendEmail(
				this,
				new String[]{
					getString(R.string.mail_pelvenor),
				},
				getString(R.string.mail_pelvenor_title, getString(R.string.app_name)),
				"",
				false);
	}
	
	protected void handlePelvenorPhone() {
		GoogleAnalytics.getInstance().trackEvent(this, "pelvenor-contact", "phone", "", 0);
		Utils.makeCall(this, getString(R.string.phone_pelvenor));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.about);
		
		// The whole root view acts as a close control.
		findViewById(R.id.about_main).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		findViewById(R.id.dialog_plus_infos_image_logo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handlePelvenorLogo();
			}
		});

		findViewById(R.id.dialog_plus_infos_btn_mail).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handlePelvenorMail();
			}
		});
		
		findViewById(R.id.dialog_plus_infos_btn_phone).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handlePelvenorPhone();
			}
		});
		
	}
	
}
