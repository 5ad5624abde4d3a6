/*
 * Shows one page of ads passed in the launching intent's extras, and reloads pages through
 * AdsListingLoaderTask when the user sorts or moves between pages. initAttributes copies the
 * search criteria, the result list, page, page size, sort and counts from the extras into fields.
 * refresh then hands the list to the AdLazyAdapter and writes the result summary. Sorting and
 * paging write new extras into getIntent() and pass that intent to the loader task, and
 * onNewIntent rereads extras and refreshes. Tapping a row starts AdDetailLoaderTask for that ad,
 * and the alert button builds a FinalizedAlert from the stored criteria for AdSearchSaveActivity.
 */
package com.pelvenor.solvimo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvenor.solvimo.model.Ad;
import com.pelvenor.solvimo.model.Alert;
import com.pelvenor.solvimo.model.FinalizedAlert;
import com.pelvenor.solvimo.model.SearchTypeEnum;
import com.pelvenor.solvimo.model.TransactionTypeEnum;
import com.pelvenor.solvimo.services.AdsService;
import com.pelvenor.solvimo.services.AdsService.SortEnum;
import com.pelvenor.solvimo.services.AdsService.SortOrderEnum;
import com.pelvenor.solvimo.tasks.AdDetailLoaderTask;
import com.pelvenor.solvimo.tasks.AdsListingLoaderTask;
import com.pelvenor.solvimo.utils.Utils;

import java.util.ArrayList;

/**
 * Ad search result listing activity. Allows users to display Ad details, sort
 * them and move from page to page.
 * <p>
 * It can be used to display ads extracted from a location search or from an
 * agency listing.
 * 
 */
public class AdListActivity extends AbstractActivity implements IConstants {

	// ====================
	// Constants
	// ====================
	public static final String TAG = AdListActivity.class.getName();

	// ====================
	// Attributes
	// ====================

	private AdLazyAdapter listAdapter;
	/**
	 * Ads of the current page, taken from the "results" extra; refresh treats null the same as an
	 * empty list.
	 */
	private ArrayList<Ad> listItems;
	/**
	 * One-based page number; together with pageSize and countTotal it decides whether the previous
	 * and next menu items are enabled.
	 */
	private int page = 1;
	/**
	 * Total number of matching ads across all pages, read from the extras with Bundle.getShort.
	 */
	private short countTotal;
	private int currentAdCount;

	private ListView listWidget;

	/**
	 * Defaults to 30 in onCreate and is replaced only when the intent carries a "pageSize" extra.
	 */
	int pageSize;
	SortEnum sortItem;
	SortOrderEnum sortOrder;
	/**
	 * Index of the checked choice in the sort dialog, 0 to 5, in the same order as the items array
	 * in showSortDialog.
	 */
	int sortMenuId;

	// search options
	private String s;
	/**
	 * Only filled for an agency listing (s equal to "1"); the fields below are only filled for a
	 * location search.
	 */
	private String id;
	private int mode;
	private String nbp;
	private String type;
	private String smax;
	private String smin;
	private String bmax;
	private String bmin;
	private String[] loc;

	/**
	 * Suffix appended to the result summary; refreshPageCounter rebuilds it from the search type
	 * and locations.
	 */
	private String resultstr;

	private Button alertCreateButton;

	/**
	 * List header view.
	 */
	View lHeader;
	/**
	 * List footer view.
	 */
	View lFooter;

	// ====================
	// Methods
	// ====================

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(final Bundle pSavedInstanceState) {
		// Progress indicator in the title bar
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		super.onCreate(pSavedInstanceState);

		// Init default search options
		pageSize = 30;
		sortItem = SortEnum.DATE;
		sortOrder = SortOrderEnum.ASC;
		sortMenuId = 0;

		// Test network connexion
		if (!Utils.isNetworkAvailable(getApplicationContext())) {
			// The activity is not finished here, so it keeps building its screen under the started
			// activity.
			startActivity(new Intent(this, NetworkExceptionActivity.class));
		}

		// Comes after requestWindowFeature, which Android requires to be called before the content
		// view is set.
		setContentView(R.layout.ad_list);

		// Must run before the adapter is created, because listItems and the paging values come
		// from the extras.
		initAttributes(getIntent());

		// Init listView
		listWidget = (ListView) findViewById(R.id.lvListe);

		// Initialize header view
		lHeader = new View(this);
		// Header and footer are plain views with only a background; refresh keeps them hidden
		// unless there are ads.
		lHeader.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));
		lHeader.setBackgroundResource(R.drawable.cell_ad_header);

		// Initialize footer view
		lFooter = new View(this);
		lFooter.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));
		lFooter.setBackgroundResource(R.drawable.cell_ad_bottom);

		// The header takes list position 0, which is why itemClickListener subtracts one from the
		// clicked position.
		listWidget.addHeaderView(lHeader);
		listWidget.addFooterView(lFooter);

		// Rows are built without visible checkboxes because the adapter is not modifiable here.
		listAdapter = new AdLazyAdapter(this, listItems, false);
		listWidget.setAdapter(listAdapter);
		listWidget.setOnItemClickListener(itemClickListener);

		alertCreateButton = (Button) findViewById(R.id.ad_list_alerte_create);
		alertCreateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				saveSearch();
			}
		});
		// An agency's ad list (s = "1") has no search criteria to save as an alert.
		alertCreateButton.setVisibility("1".equals(s) ? View.GONE : View.VISIBLE);

		refresh();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.pelvenor.solvimo.AbstractActivity#onCreateOptionsMenu(android.view
	 * .Menu)
	 */
	@Override
	public boolean onCreateOptionsMenu(final Menu pMenu) {
		super.onCreateOptionsMenu(pMenu);

		// Item ids 2, 3 and 4 must match the switch in onOptionsItemSelected and the findItem
		// calls in onPrepareOptionsMenu.
		pMenu.add(Menu.FIRST, 2, Menu.NONE, R.string.sort).setIcon(
				R.drawable.ic_menu_sort);
		pMenu.add(Menu.FIRST, 3, Menu.NONE, R.string.previous_page).setIcon(
				R.drawable.ic_menu_back).setEnabled(page > 1);
		// Next is enabled while earlier pages do not cover the total, e.g. page 2 with size 30 and
		// 75 ads gives 60 < 75.
		pMenu.add(Menu.FIRST + 1, 4, Menu.NONE, R.string.next_page).setIcon(
				R.drawable.ic_menu_forward).setEnabled(page * pageSize < countTotal);

		return true;
	}

	@Override
	public void onDestroy() {
		listWidget.setAdapter(null);
		super.onDestroy();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.pelvenor.solvimo.AbstractActivity#onOptionsItemSelected(android.view
	 * .MenuItem)
	 */
	@Override
	public boolean onOptionsItemSelected(final MenuItem pItem) {
		boolean lReturn = true;

		switch (pItem.getItemId()) {
		case 2:
			showSortDialog();
			break;
		case 3:
			previousPage();
			break;
		case 4:
			nextPage();
			break;

		default:
			lReturn = super.onOptionsItemSelected(pItem);
		}

		return lReturn;
	}

	@Override
	public boolean onPrepareOptionsMenu(final Menu pMenu) {
		// Recomputed each time the menu is shown, because page and countTotal change after the
		// menu was created.
		pMenu.findItem(3).setEnabled(page > 1);
		pMenu.findItem(4).setEnabled(page * pageSize < countTotal);

		return super.onPrepareOptionsMenu(pMenu);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.pelvenor.solvimo.AbstractActivity#onActivityResult(int, int,
	 * android.content.Intent)
	 */
	@Override
	protected void onActivityResult(final int pRequestCode, final int pResultCode,
			final Intent pData) {
		if (pResultCode == RESULT_OK) {
			switch (pRequestCode) {
			// Any result other than RESULT_OK is ignored and not passed to the superclass.
			case ALERT_SEND_REQUEST:
				// Simply pop up the stack
				setResult(RESULT_OK);
				finish();
				break;

			default:
				super.onActivityResult(pRequestCode, pResultCode, pData);
				break;
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.pelvenor.solvimo.AbstractActivity#onNewIntent(android.content.Intent)
	 */
	@Override
	protected void onNewIntent(final Intent pIntent) {
		super.onNewIntent(pIntent);
		initAttributes(pIntent);
		refresh();
	}

	/**
	 * Displays the {@link AlertDialog} allowing the user to select the sorting
	 * options. Additional sorting options can be added here.
	 */
	protected void showSortDialog() {

		final Resources res = getResources();
		// The order of these labels must match cases 0 to 5 in the click listener below; a new
		// option needs an entry in both.
		final CharSequence[] items = { res.getString(R.string.sort_date_asc),
				res.getString(R.string.sort_date_desc),
				res.getString(R.string.sort_price_asc),
				res.getString(R.string.sort_price_desc),
				res.getString(R.string.sort_area_asc),
				res.getString(R.string.sort_area_desc) };

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(res.getString(R.string.sort));
		builder.setSingleChoiceItems(items, sortMenuId,
				new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface pDialog, final int pItem) {
						sortMenuId = pItem;
						switch (pItem) {
						case 0:
							sortItem = SortEnum.DATE;
							sortOrder = SortOrderEnum.ASC;
							break;
						case 1:
							sortItem = SortEnum.DATE;
							sortOrder = SortOrderEnum.DESC;
							break;
						case 2:
							sortItem = SortEnum.PRICE;
							sortOrder = SortOrderEnum.ASC;
							break;
						case 3:
							sortItem = SortEnum.PRICE;
							sortOrder = SortOrderEnum.DESC;
							break;
						case 4:
							sortItem = SortEnum.SURFACE;
							sortOrder = SortOrderEnum.ASC;
							break;
						case 5:
							sortItem = SortEnum.SURFACE;
							sortOrder = SortOrderEnum.DESC;
							break;
						default:
							break;
						}
						// A new sort restarts at the first page, and the values are written as
						// extras that initAttributes reads back through fromValue.
						page = 1;
						Intent lIntent = getIntent();
						lIntent.putExtra("page", page);
						lIntent.putExtra("sortItem", sortItem.getValue());
						lIntent.putExtra("sortOrder", sortOrder.getValue());
						new AdsListingLoaderTask(AdListActivity.this)
								.execute(new Intent[]{lIntent});

						pDialog.dismiss();
					}
				});

		AlertDialog alert = builder.create();
		alert.show();
	}

	private void initAttributes(final Intent pIntent) {
		Bundle extras = pIntent.getExtras();
		if (extras != null) {
			// String.valueOf turns a missing extra into the text "null", so s selects the agency
			// branch only when the extra is "1".
			s = String.valueOf(extras.get("s"));
			if (s != null && s.equalsIgnoreCase("1")) {
				id = String.valueOf(extras.get("id"));
				mode = extras.getInt("mode");
			} else {
				mode = extras.getInt("mode");
				nbp = String.valueOf(extras.get("nbp"));
				type = String.valueOf(extras.get("type"));
				bmax = String.valueOf(extras.get("bmax"));
				bmin = String.valueOf(extras.get("bmin"));
				smin = String.valueOf(extras.get("smin"));
				smax = String.valueOf(extras.get("smax"));
				loc = extras.getStringArray("loc");
			}
			listItems = extras.getParcelableArrayList("results");
			// Each paging or sort value is overwritten only when present, so the defaults set in
			// onCreate otherwise remain.
			if (extras.containsKey("page")) {
				page = extras.getInt("page");
			}
			if (extras.containsKey("pageSize")) {
				pageSize = extras.getInt("pageSize");
			}
			if (extras.containsKey("sortItem")) {
				sortItem = SortEnum.fromValue(String.valueOf(extras.get("sortItem")));
			}
			if (extras.containsKey("sortOrder")) {
				sortOrder = SortOrderEnum.fromValue(String.valueOf(extras
						.get("sortOrder")));
			}

			resultstr = extras.getString("resultstr");
			// Both counts fall back to 0 when the extras lack them.
			countTotal = extras.getShort("countTotal");
			currentAdCount = extras.getInt("currentAdCount");
		}
	}

	/**
	 * No bounds check here; paging is limited by the enabled state of the menu items in
	 * onPrepareOptionsMenu.
	 */
	private void nextPage() {
		page++;
		Intent lIntent = getIntent();
		lIntent.putExtra("page", page);
		new AdsListingLoaderTask(this).execute(new Intent[]{lIntent});
	}

	private void previousPage() {
		page--;
		Intent lIntent = getIntent();
		lIntent.putExtra("page", page);
		new AdsListingLoaderTask(this).execute(new Intent[]{lIntent});
	}

	/**
	 * Header and footer start hidden so that an empty result shows only the "Aucun bien" message,
	 * built with the current resultstr.
	 */
	private void refresh() {
		TextView pageTv;

		lHeader.setVisibility(View.GONE);
		lFooter.setVisibility(View.GONE);

		if (listItems == null || listItems.isEmpty()) {
			pageTv = (TextView) findViewById(R.id.result_text);
			pageTv.setText("Aucun bien" + resultstr);
		} else {
			lHeader.setVisibility(View.VISIBLE);
			lFooter.setVisibility(View.VISIBLE);
			refreshPageCounter();
			// Scrolls back to the top so a new page starts at its first row.
			listWidget.setSelection(0);
		}

		// setData also resets every checkbox state and notifies the list, so it runs even when
		// there are no ads.
		listAdapter.setData(listItems);
	}

	private void refreshPageCounter() {
		TextView pageTv;
		String text;

		// With 75 ads and size 30 the text is "30 / 75 biens" on page 1, "30-60 / 75 biens" on
		// page 2 and "60-75 / 75 biens" on page 3, where 90 > 75; with 20 ads it is "20 biens",
		// made plural from currentAdCount.
		if (countTotal == 0) {
			text = "Aucun bien trouvé";
		} else if (countTotal <= pageSize) {
			text = countTotal + " bien" + (currentAdCount > 1 ? "s" : "");
		} else if (page == 1) {
			text = (page * pageSize) + " / " + countTotal + " biens";
		} else if ((page * pageSize) > countTotal) {
			text = ((page - 1) * pageSize) + "-" + countTotal + " / " + countTotal
					+ " biens";
		} else {
			text = ((page - 1) * pageSize) + "-" + (page * pageSize) + " / " + countTotal
					+ " biens";
		}

		// For a location search the locations are joined with commas, e.g. {"A", "B"} gives " sur
		// A, B", and mode picks "vente" for BUY or "location" otherwise.
		if (s.equalsIgnoreCase(AdsService.SearchTypeEnum.FROM_AGENCY.getValue())) {
			resultstr = " dans l'agence";
		} else {
			String sLocation = "";
			int i = 0;
			// The loop variable s hides the search-type field s inside this loop.
			for (String s : loc) {
				if (i == 0) {
					sLocation += s;
				} else {
					sLocation += ", " + s;
				}
				i++;
			}
			resultstr = " en "
					+ (TransactionTypeEnum.BUY.getType() == mode ? "vente" : "location")
					+ " sur " + sLocation;
		}
		pageTv = (TextView) findViewById(R.id.result_text);
		pageTv.setText(text + resultstr);
	}

	/**
	 * The stored criteria must be numeric text, because the parse methods throw
	 * NumberFormatException on anything else.
	 */
	private void saveSearch() {
		Alert lAlert = new Alert();
		lAlert.getSearch().setMode(TransactionTypeEnum.fromType(mode));
		lAlert.getSearch().setLocalisations(Utils.arrayToList(loc));
		lAlert.getSearch().setType(SearchTypeEnum.fromValue(Short.parseShort(type)));
		lAlert.getSearch().setBudgetMin(Long.parseLong(bmin));
		lAlert.getSearch().setBudgetMax(Long.parseLong(bmax));
		lAlert.getSearch().setSurfaceMin(Integer.parseInt(smin));
		lAlert.getSearch().setSurfaceMax(Integer.parseInt(smax));
		lAlert.getSearch().setSearchNbPieces(Short.parseShort(nbp));
		FinalizedAlert lFinAlert = new FinalizedAlert();
		lFinAlert.setAlert(lAlert);
		// The saved alert records the total count of the current search.
		lFinAlert.setResultsCount(countTotal);

		Intent lIntent = new Intent(this, AdSearchSaveActivity.class);
		lIntent.putExtra("alert", lFinAlert);

		// When the save screen returns RESULT_OK, onActivityResult finishes this activity with
		// RESULT_OK too.
		startActivityForResult(lIntent, ALERT_SEND_REQUEST);
	}

	private final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(final AdapterView<?> pParent, final View pView,
				final int pPosition, final long pId) {
			// listItems ne prend pas en compte les lignes d'en tête et de pied
			// de page. c'est pourquoi l'intervalle [1, listItems.size()+1] est
			// autorisé.
			if (pPosition > 0 && pPosition < listItems.size() + 1) {
				// Position 1 is the first ad because the header sits at position 0; position
				// listItems.size() + 1 is the footer and is rejected.
				Ad ad = listItems.get(pPosition - 1);
				new AdDetailLoaderTask(AdListActivity.this).execute(new Ad[]{ad});
			}
		}
	};
}
