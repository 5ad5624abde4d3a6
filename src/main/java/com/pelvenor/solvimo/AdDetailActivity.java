/*
 * Shows one property ad read from the launching intent under "ad", plus an optional agency under
 * "agency". It fills in the price, location, category, surface, details, energy rating, up to four
 * thumbnails and a rating bar backed by the favorites store. The options menu toggles the
 * favorite, shares by email, opens the notes or appointment screens, or takes a photo. Those
 * screens report back through onActivityResult with request codes 0, 1 and 2, which refresh the
 * menu titles or the thumbnails. The image loader is created in onCreate and its thread is stopped
 * in onDestroy.
 */
package com.pelvenor.solvimo;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvenor.solvimo.favorites.Favorites;
import com.pelvenor.solvimo.model.Ad;
import com.pelvenor.solvimo.model.Agency;
import com.pelvenor.solvimo.search.agency.AgencyDisplay;
import com.pelvenor.solvimo.utils.ImageLoader;
import com.pelvenor.solvimo.utils.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AdDetailActivity extends AbstractActivity {

	/**
	 * Matched against the activity class name of each share target in getAppResolveInfo.
	 */
	private static final String FACEBOOK_APP_ID = "com.facebook.katana.PostActivity";

	private static final String FACEBOOK_DOWNLOAD_URL = "market://details?id=com.facebook.katana";

	private static final String FACEBOOK_NAME = "Facebook";

	private static final String FIELD_AD = "ad";

	/**
	 * There are exactly four thumbnail views, so at most four pictures are shown even when the ad
	 * has more.
	 */
	private static final int MAX_IMAGES = 4;

	/**
	 * Menu item ids, also used to pick the action in onOptionsItemSelected.
	 */
	private static final int MENU_ADD_EVENT = 5;

	private static final int MENU_ADD_NOTES = 4;

	private static final int MENU_ADD_PHOTO = 6;

	private static final int MENU_ADD_TO_FAVORITES = 1;

	private static final int MENU_SEND_TO_FRIEND = 2;

	private static final String TWITTER_APP_ID = "com.twitter.android.PostActivity";

	private static final String TWITTER_DOWNLOAD_URL = "market://details?id=com.twitter.android";

	private static final String TWITTER_NAME = "Twitter";

	/**
	 * Log tag used by the debug messages in this class.
	 */
	private static final String TAG = AdDetailActivity.class.getName();

	// current annonce
	private Ad ad;

	// avec l'agence correspondant
	private Agency agency;

	private AgencyDisplay agencyDisplay;

	// item de menu favoris
	private MenuItem favoriteMenuItem;
	
	private ImageLoader imageLoader;
	
	private MenuItem notesMenuItem;
	
	private RatingBar ratingBar;
	
	private MenuItem rdvMenuItem;

	
	/**
	 * Opens the photo gallery screen, passing the current ad under the same "ad" key.
	 */
	private final View.OnClickListener photoListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Log.d(TAG, "debug photoListener.onClick");
			Intent intent = new Intent(AdDetailActivity.this, ImageSwitcher2Activity.class);
			intent.putExtra(FIELD_AD, (Parcelable) ad);
			AdDetailActivity.this.startActivity(intent);
		}
	};
	    

	/**
	 * Used to post UI refreshes so they run after the current callback has finished.
	 */
	final Handler mHandler = new Handler();
	
	
	
	/**
	 * Does nothing when the ad has no energy-rating URL. The dialog is built first but shown only
	 * from the image callback, so it appears only once the image has loaded.
	 */
	private void showDPE() {
		
		if(ad.getDpeUrl() != null && ad.getDpeUrl().length() > 0) {

			DPEDialog.Builder lBuilder = new DPEDialog.Builder(this);
			final DPEDialog lDialog = lBuilder.create(ad);

			imageLoader.LoadImage(ad.getDpeUrl(), this, new ImageLoader.ImageLoaderHandler() {

				@Override
				public void handleImageLoaded(BitmapDrawable pDrawable) {
					lDialog.setImage(pDrawable);
					lDialog.show();
				}
			});
		}
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ad_detail);

		// Si pas de connexion reseau on lance la nouvelle page d'erreur
		if (!Utils.isNetworkAvailable(getApplicationContext())) {
			// The error screen is started on top; the setup below still runs.
			startActivity(new Intent(this, NetworkExceptionActivity.class));			
		}
		

		// chargeur des images de l'annonce
		imageLoader = new ImageLoader(this);

		// une annonce ET son agence sont passees en parametre dans l'intent
		this.ad = (Ad)getIntent().getSerializableExtra(FIELD_AD);
		// May be null; refreshAgencyDetails and buildShareBodyText check for that.
		this.agency = (Agency)getIntent().getParcelableExtra("agency");
		
		// on recupere la ratingBar
		ratingBar = (RatingBar) findViewById(R.id.btn_ad_rating);
		// The rating is truncated to an int before it is stored, so 3.5 is saved as 3. The posted
		// refresh then sets the bar to whatever the store returns.
		ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser)
			{
				Log.d(TAG, "debug onRatingChanged");
				Favorites.getInstance().getAdFavorites().setAdRating(AdDetailActivity.this, ad, (int) rating);
				
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						updateRatingBar();
					}
				});
			}
		});
		
		findViewById(R.id.ad_detail_button_dpe).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showDPE();
			}
		});

		// Shows the stored rating before any user input.
		updateRatingBar();
		

		// refresh of ad details
		refreshAdDetails();
		refreshAdImages();
		refreshAgencyDetails();


	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		
		// Groups 0 to 3 keep these items apart from the Home entry added by the base class in
		// group 4.
		favoriteMenuItem = menu.add(0, MENU_ADD_TO_FAVORITES, 0, R.string.ad_selection_add).setIcon(R.drawable.ic_menu_selection);			// group 0
		menu.add(0, MENU_SEND_TO_FRIEND, 0, R.string.ad_send_to_friend).setIcon(R.drawable.ic_menu_send);									// group 0
		notesMenuItem = menu.add(1, MENU_ADD_NOTES, 0, R.string.ad_add_notes).setIcon(R.drawable.ic_menu_edit);								// group 1
		rdvMenuItem = menu.add(2, MENU_ADD_EVENT, 0, R.string.ad_add_event).setIcon(R.drawable.ic_menu_today);								// group 2
		menu.add(3, MENU_ADD_PHOTO, 0, "Ajouter une photo").setIcon(R.drawable.apn);												// group 3
		
		// Titles depend on stored state, so they are set as soon as the items exist.
		updateMenuItems();														// update titre des boutons favoris, notes et rdv
		
		return true;
	}
	
	
	@Override
	public void onDestroy() {
		// On arrete le thread du chargeur d'images
		imageLoader.stopThread();
		super.onDestroy();
	}
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		
		switch (item.getItemId()) {
		
			// Toggles the favorite: it removes the ad if it is stored and adds it otherwise; a
			// failed store call shows a short toast.
			case MENU_ADD_TO_FAVORITES :
				// si deja dans les favoris
				if (Favorites.getInstance().getAdFavorites().isAdStored(this, ad)) {
					// on supprime des favoris
					if (!Favorites.getInstance().getAdFavorites().removeAd(this, ad)) {
						Toast.makeText(this, "Error!!!", Toast.LENGTH_SHORT).show();
					}
				} 
				else {
					// pas encore dans les favoris on ajoute
					if (!Favorites.getInstance().getAdFavorites().addAd(this, ad)) {
						Toast.makeText(this, "Error!!!", Toast.LENGTH_SHORT).show();
					}
				}
				
				// mise a jour bouton ajout des favoris
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						updateMenuItems();
					}
				});
				break;
			
			case MENU_SEND_TO_FRIEND :					
				showShareDialog();
				break;
			
			case MENU_ADD_NOTES :
				// Request code 0; the result refreshes the menu titles.
				startActivityForResult((new Intent(this, NotesActivity.class)).putExtra(FIELD_AD, (Parcelable) ad), 0);
				break;
				
			case MENU_ADD_EVENT :
				// Request code 1; the result refreshes the menu titles.
				startActivityForResult((new Intent(this, AdRDVActivity.class)).putExtra(FIELD_AD, (Parcelable) ad), 1);
				break;
			case MENU_ADD_PHOTO:
				// Request code 2; the file name prefix carries the ad id, so id 42 gives
				// "ad_photos_42".
				Utils.takePhoto(this, "ad_photos_" + ad.getId(), 2);
				break;
			default :
				result = super.onOptionsItemSelected(item);
		}
		
		return result;
	}
	
	/**
	 * Builds an HTML body whose link carries the ad id as REFERENCE, e.g. id 42 gives
	 * "...REFERENCE=42", followed by the agency when there is one.
	 */
	private String buildShareBodyText() {
		// The ad id is appended to the link as the REFERENCE query value.
		String lLink = "http://annonces.example/index.php?module=immobilier&func=detail&transaction=1&REFERENCE=" + ad.getId();
		
		String lText = "<html><body>";
		
		lText += "Bonjour,<br /><br />";
		lText += "Voici une annonce int\u00e9ressante provenant de annonces.example:<br /><br />";
		lText += "<a href=\"" + lLink + "\">";
		lText += lLink + "</a><br /><br />";
		lText += ad.getLocationLabel() + "<br />" + ad.getPriceLabel() + "<br /><br />" + ad.getDetailsLabel();
		lText += "<br /><br />";
		// The agency lines are added only when the screen was given an agency.
		if(agency != null) {
			lText += "Contacter l'agence :<br />" + agency.getName() + "<br />" + agency.getAddress() + "<br />" + agency.getCp() + " - " + agency.getCity();
			if(agency.getWebsite() != null) {
				lText += "<br />" + agency.getWebsite();
			}
			lText += "<br /><br />";
		}
		lText += "Cordialement,<br /><br />";
		lText += "</body></html>";
		
		return lText;
	}
	
	/**
	 * Lists every activity that accepts ACTION_SEND with text/plain. It returns the first one
	 * whose activity class name equals pAppId, or null if none matches.
	 */
	private ResolveInfo getAppResolveInfo(String pAppId)
	{
		ResolveInfo lResult = null;
		
		Intent lIntent = new Intent(Intent.ACTION_SEND);
		lIntent.setType("text/plain");
		
		List<ResolveInfo> list = getPackageManager().queryIntentActivities(lIntent, 0);
		for (Iterator<ResolveInfo> iterator = list.iterator(); iterator.hasNext();) {
			ResolveInfo lAppInfo = iterator.next();
			
			if(pAppId.equals(lAppInfo.activityInfo.name)) {
				lResult = lAppInfo;
				break;
			}
		}
		
		return lResult;
	}
	

	/**
	 * Copies the ad's labels into the views.
	 */
	private void refreshAdDetails() {
		((TextView)findViewById(R.id.search_ad_item_price)).setText(ad.getPriceLabel());
		((TextView)findViewById(R.id.search_ad_item_localisation)).setText(ad.getLocationLabel());
		((TextView)findViewById(R.id.search_ad_item_type)).setText(ad.getCategoryLabel());
		((TextView)findViewById(R.id.search_ad_item_surface)).setText(ad.getSurfaceLabel());
		
		// Called from onCreate before the menu exists, so the null checks in updateMenuItems leave
		// the titles unchanged here.
		updateMenuItems();
		
		((TextView)findViewById(R.id.tv_details)).setText(ad.getDetailsLabel());
		
		String lDpe = ad.getDpe();
		if(lDpe == null || lDpe.length() == 0) {
			// Fallback label shown when the ad has no energy rating.
			lDpe = "En cours";
		}
		((TextView)findViewById(R.id.ad_detail_textview_dpe)).setText(lDpe);
		
	}
	
	
	/**
	 * Can be called again after a photo is added, so it recomputes the visibility of every
	 * thumbnail wrapper each time.
	 */
	private void refreshAdImages() {
		
		// si l'annonce a des images, un clic ouvre la galerie photo
		if(ad.getUrlPics().size() > 0) {
			((ImageView)findViewById(R.id.search_ad_item_thumb_sup0)).setOnClickListener(photoListener);
			((LinearLayout) findViewById(R.id.search_ad_item_thumbs)).setOnClickListener(photoListener);
		}

		
		// handlers sur les thumbs
		ImageView[] iviews = {
				(ImageView)findViewById(R.id.search_ad_item_thumb_sup0),
				(ImageView)findViewById(R.id.search_ad_item_thumb_sup1),
				(ImageView)findViewById(R.id.search_ad_item_thumb_sup2),
				(ImageView)findViewById(R.id.search_ad_item_thumb_sup3)
		};
				
		
		int lTotalPics;
		ArrayList<String> lImgList = ad.getUrlPics();
		
		// The count is capped at MAX_IMAGES: 6 pictures give 4, and 2 stay 2.
		lTotalPics = lImgList.size() ;
		if (lTotalPics > MAX_IMAGES) {
			lTotalPics = MAX_IMAGES;
		}
		
		// we hide the last 2 LinearLayout which contains the images
		((LinearLayout) findViewById(R.id.ad_thumb_wrapper_3)).setVisibility(lTotalPics < 4 ? View.GONE : View.VISIBLE);
		((LinearLayout) findViewById(R.id.ad_thumb_wrapper_2)).setVisibility(lTotalPics < 3 ? View.GONE : View.VISIBLE);

		// delete thumbnails bar if there is only one picture
		((LinearLayout) findViewById(R.id.search_ad_item_thumbs)).setVisibility((lTotalPics > 1) ? View.VISIBLE : View.GONE);
		
		// With no pictures, the loader is asked to show null in the first view and the loop below
		// does nothing.
		if (lImgList == null || lImgList.isEmpty()) {
			iviews[0].setTag(null);
			imageLoader.displayImage(null, this, iviews[0]);
		}
		
		for (int i = 0; i < lTotalPics; i++) {
			String lUrl = lImgList.get(i);
			
			// Each view's tag is set to the URL it is asked to show, just before the load.
			iviews[i].setTag(lUrl);
			imageLoader.displayImage(lUrl, this, iviews[i]);
		}
	}
	
	
	/**
	 * Only builds the agency display when an agency was passed in.
	 */
	private void refreshAgencyDetails() {
		if(agency != null) {
			agencyDisplay = new AgencyDisplay(this, (agency));
		}
	}
	
	/**
	 * If a matching share target is installed, it launches that exact component with ACTION_SEND
	 * in a new task, adding the subject and text only when they are non-null. Otherwise it shows a
	 * dialog that cannot be cancelled by back, offering to open the store page at pDownloadUrl.
	 */
	private void shareOnApplication(String pApplicationName, String pAppId, final String pDownloadUrl, String pSubject, String pText)
	{
		ResolveInfo lFoundApp = getAppResolveInfo(pAppId);
		if(lFoundApp != null) {
			try {
				ActivityInfo activity = lFoundApp.activityInfo;
				ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
				Intent lIntent = new Intent(Intent.ACTION_SEND);
				lIntent.addCategory(Intent.CATEGORY_LAUNCHER);
				lIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				lIntent.setComponent(name);
				if(pSubject != null) {
					lIntent.putExtra(Intent.EXTRA_SUBJECT, pSubject);
				}
				if(pText != null) {
					lIntent.putExtra(Intent.EXTRA_TEXT, pText);
				}
				startActivity(lIntent);
			}
			catch (ActivityNotFoundException e){
				Log.i("C21", "App not found: " + pAppId, e);
			}
		}
		else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("Vous devez installer l'application officielle "+pApplicationName+" afin de b\u00e9n\u00e9ficier de cette fonction.\n\nT\u00e9l\u00e9charger "+pApplicationName+" maintenant ?")
			       .setCancelable(false)
			       .setNegativeButton("Plus tard...", new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
			                dialog.cancel();
			           }
			       })
			       .setPositiveButton("T\u00e9l\u00e9charger", new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
						   Intent intent = new Intent(Intent.ACTION_VIEW);
						   intent.setData(Uri.parse(pDownloadUrl));
						   startActivity(intent);
			           }
			       });
			AlertDialog alert = builder.create();	
			alert.show();
		}
	}
	
	private void shareOnEmail()
	{
		// The HTML body is converted to styled text, and the user picks the mail app from a
		// chooser.
		Intent lSendIntent = new Intent(Intent.ACTION_SEND);
		lSendIntent.setType("text/html");
		lSendIntent.putExtra(Intent.EXTRA_SUBJECT, "Une annonce provenant de annonces.example");
		lSendIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(buildShareBodyText()));
		
	    startActivity(Intent.createChooser(lSendIntent, "Selectionnez votre messagerie"));
	}
	
	private void shareOnFacebook()
	{
		// The HTML string is passed unconverted, with no subject.
		String lText = buildShareBodyText();
		
		shareOnApplication(FACEBOOK_NAME, FACEBOOK_APP_ID, FACEBOOK_DOWNLOAD_URL, null, lText);
	}
	
	private void shareOnTwitter()
	{
		String lText = buildShareBodyText();
		
		shareOnApplication(TWITTER_NAME, TWITTER_APP_ID, TWITTER_DOWNLOAD_URL, null, lText);
	}
	

	/**
	 * Each item is null-checked because this can run before onCreateOptionsMenu. The favorite
	 * title follows isAdStored. The notes title depends on whether the "Notes" preferences hold a
	 * non-empty value under the ad id as a string, for example key "42". The appointment title
	 * depends on whether the stored appointment is non-empty.
	 */
	private void updateMenuItems() {
		// inversion du texte bouton "ajout aux favoris"/"retirer des favoris"
		if (favoriteMenuItem != null) {
			Log.d(TAG, "debug updateFavoriteButtonText: " + Favorites.getInstance().getAdFavorites().isAdStored(this, ad));
			
			if (Favorites.getInstance().getAdFavorites().isAdStored(this, ad)) {
				favoriteMenuItem.setTitle(R.string.ad_selection_remove);
			}
			else {
				favoriteMenuItem.setTitle(R.string.ad_selection_add);
			}
		}

		// text notes
		if (notesMenuItem != null) {
			// Set the default value to an empty String
			String lNotes = getSharedPreferences("Notes", MODE_PRIVATE).getString(Integer.toString(ad.getId()), "");
			
			if (lNotes == null || lNotes.length() == 0) {		
				notesMenuItem.setTitle(R.string.ad_add_notes);
			}
			else {				
				notesMenuItem.setTitle(R.string.ad_update_notes);
			}
		}
		
		if(rdvMenuItem != null) {
			String lRDV = Favorites.getInstance().getAdFavorites().getAdRDV(this, ad);
			if (lRDV == null || lRDV.length() == 0) {
				rdvMenuItem.setTitle(R.string.ad_add_event);
			}
			else {
				rdvMenuItem.setTitle(R.string.ad_update_event);
			}
		}
	}

	private void updateRatingBar() {
		// Sets the bar to the rating held in the favorites store.
		ratingBar.setRating(Favorites.getInstance().getAdFavorites().getAdRating(this, ad));
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// refresh navigational state
		switch (requestCode) {
			case 0 :
			case 1 :
				updateMenuItems();
				break;
			case 2:
				if (RESULT_OK == resultCode) {
					//save photo and update ad object
					String[] urlPicsPhone = Utils.savePhoto(this, data, ad.getId());
					ad.getUrlPics().add(urlPicsPhone[0]);
					ad.getUrlPicsBig().add(urlPicsPhone[1]);
					refreshAdImages();
				}
				break;

		}
	}

	/**
	 * Offers a single sharing choice, by email; index 0 calls shareOnEmail.
	 */
	protected void showShareDialog() {
		String title = getString(R.string.ad_share);
		String itemMail = "par e-mail";

		CharSequence[] items = new CharSequence[] {itemMail};


		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle(title);
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				switch(item) {
				case 0:
					shareOnEmail();
					break;
				}
			}
		});

		AlertDialog alert = builder.create();
		alert.show();
	}
}
