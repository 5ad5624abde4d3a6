/*
 * Fills an activity's agency detail layout from one Agency and wires its buttons, all from the
 * constructor through createContent, so the activity's content view must be set before
 * construction. Each listener reads the shared agency and activity fields at click time. The
 * buttons open the client review page in the in-app browser, dial the agency, open a mail chooser,
 * start DisplayAgencyTask, or hand a listing intent to AdsListingLoaderTask. The favorite button
 * toggles the agency in the Favorites store and refreshes its own label.
 */
package com.pelvenor.solvimo.search.agency;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvenor.solvimo.AdListActivity;
import com.pelvenor.solvimo.R;
import com.pelvenor.solvimo.favorites.Favorites;
import com.pelvenor.solvimo.googleanalytics.GoogleAnalytics;
import com.pelvenor.solvimo.model.Agency;
import com.pelvenor.solvimo.tasks.AdsListingLoaderTask;
import com.pelvenor.solvimo.tasks.DisplayAgencyTask;
import com.pelvenor.solvimo.utils.ImageLoader;
import com.pelvenor.solvimo.utils.Utils;
import com.pelvenor.solvimo.web.SolvimoWebBrowserActivity;

import java.text.Normalizer;
import java.util.Locale;
import java.util.regex.Pattern;

public class AgencyDisplay {
	
	/**
	 * Log cat
	 */
	private static final String TAG = AgencyDisplay.class.getCanonicalName();
	
	/**
	 * Both placeholders are positional, and getAgencyClientsReviewURL fills them with the same
	 * city slug, once in the host name and once in the path.
	 */
	public static final String AGENCY_CLIENTS_REVIEW_URL_FORMAT = "http://www.immobilier-%1$s.immoplus.example/avis-clients-agence-%2$s";
    
    /*
    * Instance attribute(s)
    */
    
	/**
	 * Activity this component is bound to
	 */
	private final Activity activity;
	
	/**
	 * Agency to display
	 */
	private final Agency agency;
    
    private Button favoriteButton;
    
    private ImageLoader imageLoader; 
    
    /**
     * Handler use for UI Thread interactions
     */
    final Handler mHandler = new Handler();

    
    /*
     * Constructor
     */
    
    public AgencyDisplay (Activity pActivity, Agency pAgency) {
    	activity = pActivity;
    	agency = pAgency;
    	
    	createContent();
    }
    
    @SuppressLint("NewApi")
	public String getAgencyClientsReviewURL() {
    	// Replace accents
		String agencyCity = agency.getCity();
		Pattern pattern = Pattern.compile("\\p{InCombiningDiacriticalMarks}+");
		// NFD decomposition splits each accented letter into its base letter plus a combining
		// mark, and the pattern strips those marks, so É becomes E before lowercasing.
		agencyCity = pattern.matcher(Normalizer.normalize(agencyCity, Normalizer.Form.NFD)).replaceAll("");
		
		// Lower case, dashes, ST- by SAINT- and other city name shortcuts
		agencyCity = agencyCity
				.toLowerCase(Locale.FRANCE)
				.replace(' ', '-')
				.replaceAll("\\bst-","saint-")
				.replaceAll("-pce", "-provence")
				.replaceAll("paris-", "paris")
				.replaceAll("(\\d+)eme", "$1");
		
		// Traced examples: ST ÉTIENNE becomes st-etienne, then saint-etienne. AIX EN PCE becomes
		// aix-en-pce, then aix-en-provence. PARIS 15EME becomes paris-15eme, then paris15eme, then
		// paris15. The word boundary before st leaves words that only end in st unchanged.
		return String.format(AGENCY_CLIENTS_REVIEW_URL_FORMAT, agencyCity, agencyCity);
    }
    
	/**
	 * Create the content
	 */
	private void createContent() {
		imageLoader = new ImageLoader(activity);
		
		// Display agency details
		((TextView) this.activity.findViewById(R.id.search_agency_item_name)).setText(agency.getName());            
		((TextView) this.activity.findViewById(R.id.search_agency_item_address)).setText(agency.getAddress()); 
		((TextView) this.activity.findViewById(R.id.search_agency_item_cp_city)).setText(agency.getCp() + " - " + agency.getCity()); 
		((TextView) this.activity.findViewById(R.id.search_agency_item_tel)).setText(agency.getTel()); 
		((TextView) this.activity.findViewById(R.id.search_agency_item_fax)).setText(agency.getFax());
		
		// A zero or negative count shows 0 and disables the button, so the listing listener
		// registered further down fires only when the agency has at least one ad.
		if (agency.getAdcount() <= 0){
			((Button) this.activity.findViewById(R.id.btn_annonces_count)).setText("Voir les annonces de cette agence (" + 0 + ")");
			((Button) this.activity.findViewById(R.id.btn_annonces_count)).setEnabled(false);
		}
		else {
			((Button) this.activity.findViewById(R.id.btn_annonces_count)).setText("Voir les annonces de cette agence (" + agency.getAdcount() + ")");
			((Button) this.activity.findViewById(R.id.btn_annonces_count)).setEnabled(true);
		}
		
		((Button) this.activity.findViewById(R.id.btn_clients_review)).setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Display web browser
				Intent solvimoWebBrowserIntent = new Intent(
						AgencyDisplay.this.activity, SolvimoWebBrowserActivity.class);
				solvimoWebBrowserIntent.putExtra(SolvimoWebBrowserActivity.KEY_URL, getAgencyClientsReviewURL());
				AgencyDisplay.this.activity.startActivity(solvimoWebBrowserIntent);
			}
		});
		
		// Phone link button
		((Button) this.activity.findViewById(R.id.btn_phoneto)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Tracker
				GoogleAnalytics.getInstance().trackEvent(activity, "agency-contact", "phone", "", 0);
				
				// Dial call
				Utils.makeCall(AgencyDisplay.this.activity, agency.getTel());
			}
		});
		
		// Mail link button
		((Button) this.activity.findViewById(R.id.btn_mailto)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Tracker
				GoogleAnalytics.getInstance().trackEvent(activity, "agency-contact", "mail", "", 0);
				
				// Compose email
				final String email = agency.getEmail();
				Intent i = new Intent(Intent.ACTION_SEND);
				i.setType("message/rfc822");
				// EXTRA_EMAIL takes an array of recipients, here the single agency address, and
				// the message/rfc822 type steers the chooser toward mail apps.
				i.putExtra(Intent.EXTRA_EMAIL  , new String[]{email});
				i.putExtra(Intent.EXTRA_SUBJECT, "Demande de renseignements");
				i.putExtra(Intent.EXTRA_TEXT   , "");
				activity.startActivity(Intent.createChooser(i, "Selectionnez votre messagerie"));
			}
		});
		
		final ImageView thumb = (ImageView) activity.findViewById(R.id.iv_search_agency_item_thumb);
		final String thumbUrl = agency.getThumb();
		thumb.setTag(thumbUrl);
		imageLoader.displayImage(thumbUrl, activity, thumb);

		
		((Button) this.activity.findViewById(R.id.btn_loc)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// A zero in either coordinate counts as not located. An agency at latitude 48.85
				// with longitude 0.0 therefore gets the info message instead of being mapped.
				if( agency.getLatitude() == 0.0 || agency.getLongitude() == 0.0 ) {
					Utils.notifyInfoUser(activity, "Localisation impossible","Cette agence n'est pas géolocalisable.",null);
				} else {
					new DisplayAgencyTask(activity).execute(agency);
				}
			}
		});
		
		favoriteButton = (Button) activity.findViewById(R.id.btn_agency_selection);
		updateFavoriteButtonText();
		favoriteButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Take into account the favorite button action
		        if (Favorites.getInstance().getAgencyFavorites().isAgencyStored(activity, agency)) {
		        	// A stored agency is removed and any other is added. A false result from
		        	// either call only raises an error message.
		        	if (!Favorites.getInstance().getAgencyFavorites().removeAgency(activity, agency)) {
		        		// Notify user
		        		Utils.notifyErrorUser(activity, R.string.error_remote_data_access, null);
		        	}
		        } else {
		        	if (!Favorites.getInstance().getAgencyFavorites().addAgency(activity, agency)) {
		        		// Notify user
		        		Utils.notifyErrorUser(activity, R.string.error_remote_data_access, null);
		        	}
		        }
		        
		        // Update favorite button text
		        mHandler.post(new Runnable() {
		        	// Runs after the click handler returns, on the looper of the thread that built
		        	// this display. updateFavoriteButtonText queries the store again instead of
		        	// assuming the toggle succeeded, so a failed add or remove keeps the old
		        	// label.
		        	public void run() {
		        		updateFavoriteButtonText();
		        	}
		        });
			}
		});
		 
		((Button) this.activity.findViewById(R.id.btn_annonces_count)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				final Intent intent = new Intent(activity, AdListActivity.class);
				intent.putExtra("s", "1");
				intent.putExtra("id", agency.getId() );
				// The intent carries the agency id and s set to 1 and is handed to
				// AdsListingLoaderTask instead of being started here.
				new AdsListingLoaderTask(activity).execute(intent);
			}

		});
	}	
	
    /**
     * Update favorite button text
     */
    private void updateFavoriteButtonText() {
    	// Update favorite button
		Log.d(TAG, "debug updateFavoriteButtonText: "+Favorites.getInstance().getAgencyFavorites().isAgencyStored(activity, agency));
		
		// Text
	    if (Favorites.getInstance().getAgencyFavorites().isAgencyStored(activity, agency)) {	    	
	    	// A stored agency gets the remove label and any other the add label, so the text names
	    	// the action the next click performs.
	    	favoriteButton.setText(R.string.agency_detail_remove_to_favorites);
		} else {	    	
			favoriteButton.setText(R.string.agency_detail_add_to_favorites);
		}
    }
}
