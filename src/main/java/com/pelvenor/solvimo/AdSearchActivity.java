/*
 * Collects real-estate search criteria (buy or rent, locations, property type, minimum rooms,
 * surface and budget ranges) in an inner SearchForm and shows them in a table of labels. Row
 * clicks either open item dialogs that set the form directly, or start sub-activities whose
 * results come back through onActivityResult (request 0 for surface, 1 for budget). Every change
 * ends in populate, which posts a redraw to mHandler; the redraw refreshes the labels and enables
 * the launch button only when a location and a type are set. Locations are added through
 * addLocalisations, including from ACTION_VIEW intents that carry a JSON Localisation. The launch
 * button packs all criteria into an Intent and hands it to AdsListingLoaderTask.
 */
package com.pelvenor.solvimo;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pelvenor.solvimo.listactivities.AgencySearchListActivity;
import com.pelvenor.solvimo.model.Localisation;
import com.pelvenor.solvimo.model.SearchTypeEnum;
import com.pelvenor.solvimo.model.TransactionTypeEnum;
import com.pelvenor.solvimo.tasks.AdsListingLoaderTask;
import com.pelvenor.solvimo.tasks.CloseLocalisationLoaderTask;
import com.pelvenor.solvimo.tasks.DisplayCloseAgenciesTask;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;

public class AdSearchActivity extends AbstractActivity implements IConstants
{
	/**
	 * Extra read from the launching Intent in onCreate: SEARCH_TYPE_BUY selects buying, and any
	 * other value selects renting.
	 */
	public static final String SEARCH_TYPE_KEY = "key_search_type";
	public static final int SEARCH_TYPE_BUY = 0;
	public static final int SEARCH_TYPE_RENT = 1;

	/**
	 * Set in onCreate, so getInstance returns the most recently created activity, or null before
	 * the first onCreate.
	 */
	private static AdSearchActivity instance;

	/**
	 * Dialog Ids
	 */
	private static final int SEARCH_LOCALISATION_DIALOG_ID = 0;

	private static final String TAG = AdSearchActivity.class.getCanonicalName();

	/**
	 * Built in onCreate and then read and written by every listener, dialog and result handler
	 * below.
	 */
	private SearchForm searchform;

	/**
	 * Toggled by updateRadioButtonsAndLayout together with the two option containers.
	 */
	private RadioGroup mAdSearchRadioGroup;

	private ViewGroup mSearchOptionsContainer;

	private ViewGroup mSearchAgencyOptionsContainer;

	public static AdSearchActivity getInstance()
	{
		return instance;
	}

	/**
	 * Names go into a LinkedHashSet, so duplicates are dropped and insertion order is kept. For
	 * example, {"Lyon"} plus ["Lyon","Nice"] gives {"Lyon","Nice"}. A null or empty list changes
	 * nothing and triggers no redraw.
	 */
	public void addLocalisations(final List<Localisation> pResults)
	{
		if (pResults != null && !pResults.isEmpty())
		{
			for (final Localisation lLocalisation : pResults)
			{
				searchform.searchLocations.add(lLocalisation.getName());
			}

			Log.d(TAG, "debug onLocalisationAdd/populate: " + searchform.searchLocations);

			searchform.populate();
		}
	}

	/**
	 * Only RESULT_OK results are used. The request codes match the startActivityForResult calls in
	 * surfaceListener (0) and budgetListener (1). An extra key that is absent reads as 0.
	 */
	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data)
	{
		Log.d(TAG, "Result Code: " + resultCode + "/ Request code: " + requestCode);

		// check if some ok data exists
		if (resultCode == RESULT_OK)
		{
			Bundle extras;
			switch (requestCode)
			{

			case 0:
				extras = data.getExtras();
				searchform.surfaceMin = extras.getInt("surface_min");
				searchform.surfaceMax = extras.getInt("surface_max");
				searchform.populate();
				break;

			case 1:
				extras = data.getExtras();
				searchform.budgetMin = extras.getLong("budget_min");
				searchform.budgetMax = extras.getLong("budget_max");
				searchform.populate();
				break;

			// A result for the IConstants request code closes this screen.
			case ALERT_SEND_REQUEST:
				finish();
				break;

			default:
				break;
			}
		}
	}

	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		// Window features have to be requested before the content view is set, which is why this
		// comes ahead of super.onCreate and setContentView.
		supportRequestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

		super.onCreate(savedInstanceState);
		instance = this;

		setContentView(R.layout.ad_search);

		// These lookups only work after setContentView has inflated the layout.
		mAdSearchRadioGroup = (RadioGroup) findViewById(R.id.ad_search_radio_group);
		mSearchOptionsContainer = (ViewGroup) findViewById(R.id.search_options_container);
		mSearchAgencyOptionsContainer = (ViewGroup) findViewById(R.id.search_agency_options_container);

		// Initialize Search object to coordinate latest search
		searchform = new SearchForm();

		// searchform already exists at this point, so listeners never see it as null; its
		// constructor has already queued a first redraw.
		findViewById(R.id.radio_rent).setOnClickListener(radioRentListener);
		findViewById(R.id.radio_buy).setOnClickListener(radioBuyListener);
		// Choosing agencies only swaps the visible containers and leaves searchMode unchanged, so
		// returning to ads restores the previous buy/rent choice.
		findViewById(R.id.radio_agencies).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view)
			{
				updateRadioButtonsAndLayout(true);
			}
		});

		findViewById(R.id.button_search_agency_around).setOnClickListener(new View.OnClickListener()
		{

			public void onClick(View v)
			{
				new DisplayCloseAgenciesTask(AdSearchActivity.this).execute();
			}
		});

		findViewById(R.id.button_search_ageny_enter_location).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				final Intent agencySearchIntent = new Intent(AdSearchActivity.this, AgencySearchListActivity.class);
				startActivity(agencySearchIntent);
			}

		});

		((TableRow) findViewById(R.id.t_localisation)).setOnClickListener(localisationListener);
		((TableRow) findViewById(R.id.t_type_bien)).setOnClickListener(typeBienListener);
		((TableRow) findViewById(R.id.t_nbpieces)).setOnClickListener(nbPiecesListener);
		((TableRow) findViewById(R.id.t_surface)).setOnClickListener(surfaceListener);
		((TableRow) findViewById(R.id.t_budget)).setOnClickListener(budgetListener);
		((Button) findViewById(R.id.btn_launch_search)).setOnClickListener(launchSearchListener);

		// init searchMode
		final Bundle extras = getIntent().getExtras();
		// Defaults to buying when there are no extras or the key is missing; a value of 7, for
		// example, falls to the else branch and selects RENT.
		int searchType = SEARCH_TYPE_BUY;
		if (extras != null)
		{
			searchType = extras.getInt(SEARCH_TYPE_KEY, SEARCH_TYPE_BUY);
		}

		if (searchType == SEARCH_TYPE_BUY)
		{
			searchform.searchMode = TransactionTypeEnum.BUY;
		}
		else
		{
			searchform.searchMode = TransactionTypeEnum.RENT;
		}

		searchform.populate();

		// The launching Intent goes through the same path as later ones, so a screen opened with
		// ACTION_VIEW starts with that location already added.
		handleIntent(getIntent());
	}

	/**
	 * true shows the agency options and hides the ad criteria; false does the reverse and
	 * re-checks the radio button that matches searchMode.
	 */
	private void updateRadioButtonsAndLayout(boolean agencyShown)
	{
		if (agencyShown)
		{
			mSearchAgencyOptionsContainer.setVisibility(View.VISIBLE);
			mSearchOptionsContainer.setVisibility(View.GONE);
		}
		else
		{
			mSearchOptionsContainer.setVisibility(View.VISIBLE);
			mSearchAgencyOptionsContainer.setVisibility(View.GONE);

			if (searchform.searchMode == TransactionTypeEnum.RENT)
			{
				mAdSearchRadioGroup.check(R.id.radio_rent);
			}
			else
			{
				mAdSearchRadioGroup.check(R.id.radio_buy);
			}
		}
	}

	/**
	 * Add location corresponding to current search's location.
	 */
	protected void addCustomLocationCriteria()
	{
		// Opens the platform search UI; handleIntent is what turns an ACTION_VIEW intent with a
		// JSON Localisation into a location.
		onSearchRequested();
	}

	/**
	 * Add location corresponding to current location ordered from the closest.
	 */
	protected void addProximityLocationCriteria()
	{
		// The task receives this activity as its context.
		new CloseLocalisationLoaderTask(this).execute();
	}

	/**
	 * Delivered when this activity instance is reused. setIntent is not called, so getIntent still
	 * returns the original launching Intent.
	 */
	@Override
	protected void onNewIntent(final Intent intent)
	{
		super.onNewIntent(intent);

		handleIntent(intent);
	}

	/**
	 * The item indices 0 to 2 match the three labels in order; clearing goes through
	 * SearchForm.clear, which redraws.
	 */
	private void createLocalisationDialog()
	{
		final CharSequence[] items =
		{
		"Rechercher aux alentours", "Entrer une ville", "Effacer les localisations"
		};

		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Localisations");
		builder.setItems(items, new DialogInterface.OnClickListener()
		{
			public void onClick(final DialogInterface dialog, final int item)
			{
				switch (item)
				{
				case 0:
					addProximityLocationCriteria();
					break;
				case 1:
					addCustomLocationCriteria();
					break;
				case 2:
					searchform.clear(SearchForm.CLEAR_LOCATIONS);
					break;
				default:
					Log.e("Main", "No option defined");
				}
			}
		});
		final AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Items come from a resource array, so their order must follow the case numbers below. Index
	 * 2, for example, stores 3; the 0 set by clear is the state with no room minimum.
	 */
	private void createNbPiecesDialog()
	{
		final CharSequence[] items = getResources().getTextArray(R.array.search_activity_nb_pieces);

		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.search_activity_nb_pieces_dialog_title));
		builder.setItems(items, new DialogInterface.OnClickListener()
		{
			public void onClick(final DialogInterface dialog, final int item)
			{
				// Entry i of the list means at least i + 1 rooms. An unknown index
				// keeps the previous value but still refreshes the display.
				switch (item)
				{
				case 0:
					searchform.searchNbPieces = 1;
					break;
				case 1:
					searchform.searchNbPieces = 2;
					break;
				case 2:
					searchform.searchNbPieces = 3;
					break;
				case 3:
					searchform.searchNbPieces = 4;
					break;
				case 4:
					searchform.searchNbPieces = 5;
					break;
				default:
					Log.e("Main", "No option defined");
				}
				searchform.populate();
			}
		});
		final AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Index i maps to the enum constant in case i, so R.array.search_activity_type must list its
	 * entries in this order. Picking index 0 restores TYPE_ALL after CLEAR_TYPE has set the type
	 * to null.
	 */
	private void createTypeBienDialog()
	{
		final CharSequence[] items = getResources().getTextArray(R.array.search_activity_type);

		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.search_activity_type_dialog_title));

		builder.setItems(items, new DialogInterface.OnClickListener()
		{
			public void onClick(final DialogInterface dialog, final int item)
			{
				switch (item)
				{
				case 0:
					searchform.searchType = SearchTypeEnum.TYPE_ALL;
					break;
				case 1:
					searchform.searchType = SearchTypeEnum.TYPE_FLAT_HOUSE;
					break;
				case 2:
					searchform.searchType = SearchTypeEnum.TYPE_FLAT_ONLY;
					break;
				case 3:
					searchform.searchType = SearchTypeEnum.TYPE_HOUSE_ONLY;
					break;
				case 4:
					searchform.searchType = SearchTypeEnum.TYPE_OPENFIELD;
					break;
				case 5:
					searchform.searchType = SearchTypeEnum.TYPE_OFFICE;
					break;
				case 6:
					searchform.searchType = SearchTypeEnum.TYPE_PARKING;
					break;
				case 7:
					searchform.searchType = SearchTypeEnum.TYPE_OTHER;
					break;
				default:
					Log.e("Main", "No option defined");
				}
				searchform.populate();
			}
		});
		final AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * <p>
	 * Parse the input [Intent] to launch next activity with right actions.
	 * </p>
	 * 
	 * @param pIntent the input Intent
	 */
	private void handleIntent(final Intent pIntent)
	{
		// The action may be null; comparing with the constant first means that case simply falls
		// through.
		Log.d(TAG, "Intent action: " + pIntent.getAction());

		if (Intent.ACTION_VIEW.equals(pIntent.getAction()))
		{
			final String jsonLocation = pIntent.getStringExtra(SearchManager.EXTRA_DATA_KEY);
			// The extra holds a JSON-serialised Localisation, which Gson turns back into an
			// object.
			final Localisation lLocalisation = new Gson().fromJson(jsonLocation, Localisation.class);

			// Individual SearchForm manipulation is not necessary here, rely on addLocalisations()
			addLocalisations(Collections.singletonList(lLocalisation));
		}
	}

	/**
	 * Negative values are clamped to 0 before they are passed on. Request code 1 routes the result
	 * to the budget case of onActivityResult.
	 */
	private final View.OnClickListener budgetListener = new View.OnClickListener()
	{
		public void onClick(final View v)
		{
			final Intent i = new Intent(AdSearchActivity.this, AdSearchBudgetActivity.class);

			i.putExtra("mode", searchform.searchMode.getType());
			i.putExtra("budgetMin", Math.max(0, searchform.budgetMin));
			i.putExtra("budgetMax", Math.max(0, searchform.budgetMax));

			startActivityForResult(i, 1);
		}
	};

	/**
	 * Resets every criterion to its default and redraws.
	 */
	private final View.OnClickListener clearAllListener = new View.OnClickListener()
	{
		public void onClick(final View v)
		{
			searchform.clear(SearchForm.CLEAR_ALL);
		}
	};

	/**
	 * The extra keys here ("mode", "nbp", "type", bounds, "loc") are what the list screen is
	 * given. searchType must be non-null, which the launch button's enable rule guarantees once
	 * populateIntern has run.
	 */
	private final View.OnClickListener launchSearchListener = new View.OnClickListener()
	{
		public void onClick(final View v)
		{
			// Prepare for AdListActivity
			final Intent i = new Intent(AdSearchActivity.this, AdListActivity.class);
			i.putExtra("mode", searchform.searchMode.getType());
			i.putExtra("nbp", searchform.searchNbPieces);
			i.putExtra("type", searchform.searchType.getType());
			i.putExtra("bmax", searchform.budgetMax);
			i.putExtra("bmin", searchform.budgetMin);
			i.putExtra("smin", searchform.surfaceMin);
			i.putExtra("smax", searchform.surfaceMax);

			// The array is filled in insertion order of the LinkedHashSet.
			final String[] lLocArray = new String[searchform.searchLocations.size()];
			searchform.searchLocations.toArray(lLocArray);
			i.putExtra("loc", lLocArray);

			// Hand over the list fetching to the background
			new AdsListingLoaderTask(AdSearchActivity.this).execute(i);
		}
	};

	private final View.OnClickListener localisationListener = new View.OnClickListener()
	{
		public void onClick(final View v)
		{
			createLocalisationDialog();
		}
	};

	private final View.OnClickListener nbPiecesListener = new View.OnClickListener()
	{
		public void onClick(final View v)
		{
			createNbPiecesDialog();
		}
	};

	private final View.OnClickListener radioRentListener = new View.OnClickListener()
	{
		public void onClick(final View v)
		{
			// searchMode is set before the layout update so that the radio re-check reflects the
			// new mode.
			searchform.searchMode = TransactionTypeEnum.RENT;
			updateRadioButtonsAndLayout(false);
		}
	};

	private final View.OnClickListener radioBuyListener = new View.OnClickListener()
	{
		public void onClick(final View v)
		{
			searchform.searchMode = TransactionTypeEnum.BUY;
			updateRadioButtonsAndLayout(false);
		}
	};

	/**
	 * After CLEAR_TYPE the type is null, so the "type" extra is omitted rather than dereferenced.
	 * Request code 0 routes the result to the surface case.
	 */
	private final View.OnClickListener surfaceListener = new View.OnClickListener()
	{
		public void onClick(final View v)
		{
			final Intent i = new Intent(AdSearchActivity.this, AdSearchAreaActivity.class);

			if (searchform.searchType != null)
			{
				i.putExtra("type", searchform.searchType.getType());
			}

			i.putExtra("surfaceMin", Math.max(0, searchform.surfaceMin));
			i.putExtra("surfaceMax", Math.max(0, searchform.surfaceMax));

			startActivityForResult(i, 0);
		}
	};

	private final View.OnClickListener typeBienListener = new View.OnClickListener()
	{
		public void onClick(final View v)
		{
			createTypeBienDialog();
		}
	};

	/**
	 * Created during field initialisation on the thread that builds the activity, so Runnables
	 * posted through it run there.
	 */
	final Handler mHandler = new Handler();

	/**
	 * An inner, non-static class, so each form is tied to its activity and reaches findViewById
	 * and mHandler through it.
	 */
	public class SearchForm implements Serializable
	{

		/**
		 * clear handles CLEAR_ALL, CLEAR_LOCATIONS, CLEAR_TYPE and CLEAR_NB_PIECES; any other code
		 * changes no field and only redraws.
		 */
		public static final short CLEAR_ALL = 0;
		public static final short CLEAR_MODE = 1;
		public static final short CLEAR_LOCATIONS = 2;
		public static final short CLEAR_TYPE = 3;
		public static final short CLEAR_NB_PIECES = 4;
		public static final short CLEAR_SURFACE = 5;
		public static final short CLEAR_BUDGET = 6;
		public static final short SEARCH_MODE_FOR_SALE = 0;
		public static final short SEARCH_MODE_FOR_RENT = 1;

		private static final long serialVersionUID = 8324513921981942990L;
		public TransactionTypeEnum searchMode = TransactionTypeEnum.BUY;
		public Collection<String> searchLocations;
		public SearchTypeEnum searchType;
		public short searchNbPieces;
		public int surfaceMin;
		public int surfaceMax;
		public long budgetMin;
		public long budgetMax;
		public SearchStringsFormatter mSearchStringsFormatter;

		/**
		 * The formatter is created before clear(CLEAR_ALL) because the redraw that clear queues
		 * reads it; clear then resets the defaults set just above.
		 */
		public SearchForm()
		{
			searchMode = TransactionTypeEnum.BUY;
			searchLocations = new LinkedHashSet<String>(); // Linked enables predictable ordering
			searchType = SearchTypeEnum.TYPE_ALL;
			searchNbPieces = 0;
			surfaceMin = 0;
			surfaceMax = 0;
			budgetMin = 0;
			budgetMax = 0;

			mSearchStringsFormatter = new SearchStringsFormatter(AdSearchActivity.this);

			clear(CLEAR_ALL);
		}

		/**
		 * <p>
		 * LOGIC FUNCTIONS
		 * </p>
		 */
		public void clear(final short clearType)
		{
			// CLEAR_TYPE sets the type to null, which disables the launch button, whereas
			// CLEAR_ALL restores TYPE_ALL.
			switch (clearType)
			{
			case CLEAR_ALL:
				searchMode = TransactionTypeEnum.BUY;
				searchLocations.clear();
				searchType = SearchTypeEnum.TYPE_ALL;
				budgetMin = 0;
				budgetMax = 0;
				surfaceMin = 0;
				surfaceMax = 0;
				searchNbPieces = 0;
				break;

			case CLEAR_LOCATIONS:
				searchLocations.clear();
				break;

			case CLEAR_TYPE:
				searchType = null;
				break;

			case CLEAR_NB_PIECES:
				searchNbPieces = 0;
				break;

			default:
			}
			// Every branch, including the default one, ends in a redraw.
			populate();
		}

		// TODO I have the feeling that the population of the searchform
		// should not be done from inside the searchform...
		public void populate()
		{
			// on the UI Thread
			mHandler.post(new Runnable()
			{
				// Posting defers the redraw to mHandler's thread, so populate can be called from
				// any thread; each call queues its own redraw.
				public void run()
				{
					populateIntern();
				}
			});
		}

		/**
		 * Rewrites every label from the current fields through the formatter, so the screen always
		 * mirrors the whole form rather than the last change.
		 */
		private void populateIntern()
		{
			Log.d(TAG, "populateIntern");

			// equals is called on searchMode, so a null mode would throw here; the constructor and
			// the radio listeners always assign a value.
			if (searchMode.equals(TransactionTypeEnum.RENT))
			{
				((RadioButton) findViewById(R.id.radio_rent)).setChecked(true);
			}
			else
			{
				((RadioButton) findViewById(R.id.radio_buy)).setChecked(true);
			}
			((TextView) findViewById(R.id.tv_localisation)).setText(mSearchStringsFormatter
					.getLocationsString(searchLocations));
			((TextView) findViewById(R.id.tv_type_bien)).setText(mSearchStringsFormatter
					.getSearchTypeString(searchType));
			((TextView) findViewById(R.id.tv_budget)).setText(mSearchStringsFormatter.getBudgetString(budgetMin,
					budgetMax));
			((TextView) findViewById(R.id.tv_surface)).setText(mSearchStringsFormatter.getSurfaceString(surfaceMin,
					surfaceMax));
			((TextView) findViewById(R.id.tv_nbpieces)).setText(mSearchStringsFormatter
					.getPiecesString(searchNbPieces));

			// Disabling the Launch Search button according to mandatory criteria.
			boolean lEnable = true;
			// Launching needs at least one location and a non-null type. For example, {"Nice"}
			// with a null type leaves the button disabled.
			lEnable &= (searchLocations.size() > 0);
			lEnable &= searchType != null;
			findViewById(R.id.btn_launch_search).setEnabled(lEnable);

		}

	}
}
