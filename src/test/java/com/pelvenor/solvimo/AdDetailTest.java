/*
 * Robolectric tests of the ad detail screen and the screens it opens. Each test reaches an ad the
 * way a user does: AdsListingLoaderTask on the main screen starts agency 1's list, a row is
 * tapped, and the detail activity is built from the intent that tap started. The tests cover the
 * shown fields and pictures, the DPE dialog, the full screen gallery, favourites, ratings, notes,
 * appointments, a photo taken with the camera, sharing by email, and LoadImagesTask alone. Work
 * that finishes later is awaited with waitFor, and results of started activities are handed back
 * with receiveResult.
 */
package com.pelvenor.solvimo;

import static com.pelvenor.solvimo.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.pelvenor.solvimo.model.Ad;
import com.pelvenor.solvimo.tasks.AdsListingLoaderTask;
import com.pelvenor.solvimo.tasks.LoadImagesTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubs.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class AdDetailTest {

	/**
	 * Runs once before any test of the class, which is why the method must be static.
	 */
	@BeforeClass
	public static void startBackend() {
		Backend.start();
	}

	/** Agency 1's ad list (date order: 101, 102, ...), opened as its "see the ads" button does, then a tap on a row. */
	static AdDetailActivity openFromList(final int pRow) throws Exception {
		// Row n opens ad 100 + n in these tests, for example row 2 opens ad 102 and row 5 opens ad
		// 105.
		final Activity lHome = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The task starts the list activity from lHome, and next waits for that start before the
		// list is built.
		new AdsListingLoaderTask(lHome).execute(new Intent().putExtra("s", "1").putExtra("id", 1));
		final AdListActivity lList = Robolectric.buildActivity(AdListActivity.class, next(lHome)).setup().get();
		final ListView lView = (ListView) lList.findViewById(R.id.lvListe);
		// A null view is enough here, with the row position also passed as the id.
		lView.performItemClick(null, pRow, pRow);
		return Robolectric.buildActivity(AdDetailActivity.class, next(lList)).setup().get();
	}

	static Intent next(final Activity pActivity) throws Exception {
		// peek leaves the intent queued, so the get below returns that same one; get removes it,
		// so a later call waits for a new start.
		waitFor(() -> shadowOf(pActivity).peekNextStartedActivity() != null);
		return shadowOf(pActivity).getNextStartedActivity();
	}

	static Ad ad(final Activity pActivity) {
		return (Ad) pActivity.getIntent().getSerializableExtra("ad");
	}

	static String text(final Activity pActivity, final int pId) {
		return ((TextView) pActivity.findViewById(pId)).getText().toString();
	}

	/** The view shows a loaded picture rather than the stub. */
	static boolean loaded(final ImageView pView) {
		// A picture counts as loaded when it is a BitmapDrawable that does not share its constant
		// state with R.drawable.stub, so the placeholder itself never passes.
		return pView.getDrawable() instanceof BitmapDrawable && pView.getDrawable().getConstantState() != pView.getContext()
				.getDrawable(R.drawable.stub).getConstantState();
	}

	static Menu menu(final AdDetailActivity pDetail) {
		// The same fake menu is kept by each test, so title changes made by a selection can be
		// read from it afterwards.
		final Menu lMenu = new RoboMenu(pDetail);
		pDetail.onCreateOptionsMenu(lMenu);
		return lMenu;
	}

	static void select(final AdDetailActivity pDetail, final Menu pMenu, final int pId) {
		pDetail.onOptionsItemSelected(pMenu.findItem(pId));
		// Idling the main looper runs what the selection posted before the test looks at its
		// effects.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void detailShowsTheAdItsThumbnailsDpeAndAgency() throws Exception {
		final AdDetailActivity lDetail = openFromList(2);
		assertEquals(102, ad(lDetail).getId());
		assertEquals("389 000 €", text(lDetail, R.id.search_ad_item_price));
		assertEquals("Appartement 4 pièces", text(lDetail, R.id.search_ad_item_type));
		assertTrue(text(lDetail, R.id.tv_details).startsWith("Bel appartement haussmannien"));
		assertEquals("C", text(lDetail, R.id.ad_detail_textview_dpe));
		assertEquals("Agence Lyon Presqu'île", text(lDetail, R.id.search_agency_item_name));
		assertEquals("69001 - Lyon", text(lDetail, R.id.search_agency_item_cp_city));
		// three pictures: the fourth thumbnail is hidden
		assertEquals(View.GONE, lDetail.findViewById(R.id.ad_thumb_wrapper_3).getVisibility());
		// Wrapper indexes start at 0, so wrapper 2 is the third picture and is shown.
		assertEquals(View.VISIBLE, lDetail.findViewById(R.id.ad_thumb_wrapper_2).getVisibility());
		final ImageView lThumb = (ImageView) lDetail.findViewById(R.id.search_ad_item_thumb_sup2);
		// The thumbnail's tag holds the URL its picture is loaded from.
		assertTrue(((String) lThumb.getTag()).endsWith("/ads/ad-a.png"));
		// Both the ad's thumbnail and the agency's thumbnail must finish loading.
		waitFor(() -> loaded(lThumb) && loaded((ImageView) lDetail.findViewById(R.id.iv_search_agency_item_thumb)));

		lDetail.findViewById(R.id.ad_detail_button_dpe).performClick();
		// The dialog may show only after its picture is ready, so the test waits for it rather
		// than reading it at once.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof DPEDialog);
		final DPEDialog lDpe = (DPEDialog) ShadowDialog.getLatestDialog();
		assertTrue(lDpe.isShowing());
		assertTrue(loaded((ImageView) lDpe.findViewById(R.id.dialog_dpe_imageview)));
	}

	@Test
	public void thumbnailsOpenTheBigPicturesFullScreen() throws Exception {
		final AdDetailActivity lDetail = openFromList(1);
		lDetail.findViewById(R.id.search_ad_item_thumb_sup0).performClick();
		final ImageSwitcher2Activity lPhotos = Robolectric.buildActivity(ImageSwitcher2Activity.class, next(lDetail))
				.setup().get();
		final Gallery lGallery = (Gallery) lPhotos.findViewById(R.id.gallery);
		// Ad 101 has two pictures; selecting position 1 shows the second one, ad-b.png.
		assertEquals(2, lGallery.getCount());
		lGallery.setSelection(1);
		// The selected view is read only after the looper runs the selection's layout.
		ShadowLooper.idleMainLooper();
		final ImageView lBig = (ImageView) lGallery.getSelectedView();
		assertTrue(((String) lBig.getTag()).endsWith("/ads/ad-b.png"));
		waitFor(() -> loaded(lBig));
	}

	@Test
	public void favouriteToggleAndRatingAreStored() throws Exception {
		final AdDetailActivity lDetail = openFromList(4);
		final Ad lAd = ad(lDetail);
		// Ad 104 is not a sale, and its favourite id is expected under FIELD_AD_RENT_IDS.
		assertFalse(lAd.isAdSell());
		final Menu lMenu = menu(lDetail);
		assertEquals(lDetail.getString(R.string.ad_selection_add), lMenu.findItem(1).getTitle());
		select(lDetail, lMenu, 1);
		assertEquals(lDetail.getString(R.string.ad_selection_remove), lMenu.findItem(1).getTitle());
		// Menu item 1 toggles the favourite, and the stored ids read "[104]" after one tap.
		assertEquals("[104]", lDetail.getSharedPreferences("ad_prefs", 0).getString("FIELD_AD_RENT_IDS", null));

		((RatingBar) lDetail.findViewById(R.id.btn_ad_rating)).setRating(4);
		ShadowLooper.idleMainLooper();
		// A new activity built from the same intent must read the rating back from storage, not
		// from the first activity.
		final AdDetailActivity lAgain = Robolectric.buildActivity(AdDetailActivity.class, lDetail.getIntent()).setup().get();
		assertEquals(4f, ((RatingBar) lAgain.findViewById(R.id.btn_ad_rating)).getRating(), 0);

		select(lDetail, lMenu, 1);
		assertEquals(lDetail.getString(R.string.ad_selection_add), lMenu.findItem(1).getTitle());
		assertEquals("[]", lDetail.getSharedPreferences("ad_prefs", 0).getString("FIELD_AD_RENT_IDS", null));
		// Removing the favourite also drops the ad's stored rating key.
		assertFalse(lDetail.getSharedPreferences("ad_prefs", 0).contains("FIELD_RENT_RATING_104"));
	}

	@Test
	public void notesAreStoredAndMakeTheAdAFavourite() throws Exception {
		final AdDetailActivity lDetail = openFromList(3);
		final Menu lMenu = menu(lDetail);
		// Menu item 4 opens the notes screen for ad 103.
		select(lDetail, lMenu, 4);
		final Intent lIntent = next(lDetail);
		final NotesActivity lNotes = Robolectric.buildActivity(NotesActivity.class, lIntent).setup().get();
		((EditText) lNotes.findViewById(R.id.textnotes)).setText("Visite samedi, voir la cave");
		lNotes.findViewById(R.id.btn_store).performClick();
		assertTrue(lNotes.isFinishing());
		// The notes result is handed back by hand, with the result code the notes activity set.
		shadowOf(lDetail).receiveResult(lIntent, shadowOf(lNotes).getResultCode(), null);
		assertEquals(lDetail.getString(R.string.ad_update_notes), lMenu.findItem(4).getTitle());
		// Saving notes also makes the ad a favourite, so item 1 now offers removal.
		assertEquals(lDetail.getString(R.string.ad_selection_remove), lMenu.findItem(1).getTitle());
		// Notes are stored in the "Notes" preferences under the ad id as the key.
		assertEquals("Visite samedi, voir la cave", lDetail.getSharedPreferences("Notes", 0).getString("103", null));
		final NotesActivity lReopened = Robolectric.buildActivity(NotesActivity.class, lIntent).setup().get();
		assertEquals("Visite samedi, voir la cave", text(lReopened, R.id.textnotes));
	}

	@Test
	public void appointmentIsPickedStoredAndShownAgain() throws Exception {
		final AdDetailActivity lDetail = openFromList(1);
		final Menu lMenu = menu(lDetail);
		// Menu item 5 opens the appointment screen for ad 101.
		select(lDetail, lMenu, 5);
		final Intent lIntent = next(lDetail);
		final AdRDVActivity lRdv = Robolectric.buildActivity(AdRDVActivity.class, lIntent).setup().get();
		assertEquals(lRdv.getString(R.string.ad_rdv_none), text(lRdv, R.id.ad_rdv_display));
		lRdv.findViewById(R.id.ad_rdv_open_dialogs).performClick();
		final DatePickerDialog lDate = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePickerDialog months start at 0, so month 5 is June and the date is 14 June 2025.
		lDate.updateDate(2025, 5, 14);
		lDate.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		// Confirming the date makes the time dialog show only after the looper runs.
		ShadowLooper.idleMainLooper();
		final TimePickerDialog lTime = (TimePickerDialog) ShadowDialog.getLatestDialog();
		lTime.updateTime(15, 30);
		lTime.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		final String lShown = text(lRdv, R.id.ad_rdv_display);
		// Only the day, the year and the time are checked in the shown text.
		assertTrue(lShown, lShown.contains(" 14 ") && lShown.endsWith(" 2025, 15:30"));
		lRdv.findViewById(R.id.ad_rdv_save_button).performClick();
		shadowOf(lDetail).receiveResult(lIntent, shadowOf(lRdv).getResultCode(), null);
		assertEquals(lDetail.getString(R.string.ad_update_event), lMenu.findItem(5).getTitle());
		assertEquals(lDetail.getString(R.string.ad_selection_remove), lMenu.findItem(1).getTitle());
		// The stored value is the same text the screen showed, under FIELD_SELL_RDV_101.
		assertEquals(lShown, lDetail.getSharedPreferences("ad_prefs", 0).getString("FIELD_SELL_RDV_101", null));
		assertEquals(lShown, text(Robolectric.buildActivity(AdRDVActivity.class, lIntent).setup().get(), R.id.ad_rdv_display));
	}

	/** The device's media store (the host's part): one file per inserted picture. */
	public static class MediaStoreHost extends ContentProvider {
		final List<File> files = new ArrayList<File>();

		public boolean onCreate() {
			return true;
		}

		public Uri insert(final Uri pUri, final ContentValues pValues) {
			final File lFile = new File(getContext().getCacheDir(), "photo" + files.size() + ".jpg");
			files.add(lFile);
			final Uri lUri = Uri.withAppendedPath(pUri, "" + files.size());
			shadowOf(getContext().getContentResolver()).registerOutputStreamSupplier(lUri, () -> {
				try {
					return new FileOutputStream(lFile);
				} catch (final IOException e) {
					throw new UncheckedIOException(e);
				}
			});
			return lUri;
		}

		public Cursor query(Uri pUri, String[] pColumns, String pWhere, String[] pArgs, String pOrder) {
			final MatrixCursor lCursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			lCursor.addRow(new Object[] { file(pUri).getPath() });
			return lCursor;
		}

		private File file(final Uri pUri) {
			// The last path segment counts from 1, so segment 1 maps to files[0].
			return files.get(Integer.parseInt(pUri.getLastPathSegment()) - 1);
		}

		public int update(Uri pUri, ContentValues pValues, String pWhere, String[] pArgs) {
			// update always reports one changed row, and delete reports none.
			return 1;
		}

		public int delete(Uri pUri, String pWhere, String[] pArgs) {
			return 0;
		}

		public String getType(Uri pUri) {
			return "image/jpeg";
		}
	}

	@Test
	public void ownPhotoIsStoredAndShownAmongThePictures() throws Exception {
		// The provider must be registered before the ad is opened, so the photo insert reaches it.
		Robolectric.setupContentProvider(MediaStoreHost.class, MediaStore.AUTHORITY);
		final AdDetailActivity lDetail = openFromList(5);
		final ImageView lFirst = (ImageView) lDetail.findViewById(R.id.search_ad_item_thumb_sup0);
		// Ad 105 has no pictures, so the first thumbnail has no URL tag.
		assertEquals(null, lFirst.getTag());
		final Menu lMenu = menu(lDetail);
		final Bitmap lShot = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		// A 64 by 48 bitmap filled with one colour is the photo; its width identifies it once
		// shown.
		lShot.eraseColor(0xff3366cc);
		// the user backs out of the camera once: nothing is stored
		select(lDetail, lMenu, 6);
		Intent lCamera = shadowOf(lDetail).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, lCamera.getAction());
		// A cancelled camera result leaves the thumbnail with no tag.
		shadowOf(lDetail).receiveResult(lCamera, Activity.RESULT_CANCELED, null);
		assertEquals(null, lFirst.getTag());
		select(lDetail, lMenu, 6);
		lCamera = shadowOf(lDetail).getNextStartedActivity();
		// The photo comes back as the "data" extra of the camera's result.
		shadowOf(lDetail).receiveResult(lCamera, Activity.RESULT_OK, new Intent().putExtra("data", lShot));
		final String lUrl = (String) lFirst.getTag();
		// The first insert's URI, ending in 1, is stored under ad_105 in the "photos_"
		// preferences.
		assertEquals("content://media/external/images/media/1", lDetail.getSharedPreferences("photos_", 0).getString("ad_105", null));
		// The thumbnail loads from a file URL, the path the provider's query returned.
		assertTrue(lUrl.startsWith("file://"));
		waitFor(() -> loaded(lFirst));
		assertEquals(64, ((BitmapDrawable) lFirst.getDrawable()).getBitmap().getWidth());
		// the next time the ad is opened, its pictures hold the photo
		assertEquals(lUrl, ad(openFromList(5)).getUrlPics().get(0));
	}

	@Test
	public void shareSendsTheAdLinkAndTheAgencyByEmail() throws Exception {
		final AdDetailActivity lDetail = openFromList(2);
		// Menu item 2 opens a choice dialog, and item 0 in it leads to the email chooser.
		select(lDetail, menu(lDetail), 2);
		final AlertDialog lDialog = (AlertDialog) ShadowDialog.getLatestDialog();
		shadowOf(lDialog).clickOnItem(0);
		final Intent lChooser = next(lDetail);
		assertEquals(Intent.ACTION_CHOOSER, lChooser.getAction());
		final Intent lSend = lChooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, lSend.getAction());
		final String lBody = lSend.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
		assertTrue(lBody.contains("REFERENCE=102"));
		assertTrue(lBody.contains("Agence Lyon Presqu'île"));
		// opened with no agency, the ad is shared alone
		final AdDetailActivity lAlone = Robolectric.buildActivity(AdDetailActivity.class,
				new Intent(lDetail.getIntent()).putExtra("agency", (Parcelable) null)).setup().get();
		select(lAlone, menu(lAlone), 2);
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		final Intent lSendAlone = next(lAlone).getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(lSendAlone.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("REFERENCE=102"));
	}

	@Test
	public void imagesLoadFromTheUrlsGivenToExecute() throws Exception {
		// A one element array lets the anonymous handler store its result where the test can read
		// it.
		final BitmapDrawable[][] lLoaded = new BitmapDrawable[1][];
		new LoadImagesTask(Robolectric.buildActivity(Activity.class).setup().get(), new LoadImagesTask.ImagesLoadedHandler() {
			@Override
			public void handleImagesLoaded(final BitmapDrawable[] pBitmaps) {
				lLoaded[0] = pBitmaps;
			}
		}, false).execute(new String[] { "http://www.media.example/public/YOUR_ACCOUNT_KEY/ads/ad-a.png" });
		// The wait ends when images arrive or no progress dialog is showing, and the assertion
		// then checks that the first bitmap is the 64 pixel wide picture.
		waitFor(() -> lLoaded[0] != null || !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
		assertEquals(64, lLoaded[0][0].getBitmap().getWidth());
	}
}
