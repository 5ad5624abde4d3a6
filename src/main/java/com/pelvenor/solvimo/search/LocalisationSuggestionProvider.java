package com.pelvenor.solvimo.search;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.util.Log;

import com.google.gson.Gson;
import com.pelvenor.solvimo.model.Localisation;
import com.pelvenor.solvimo.services.ServiceProvider;

import java.util.List;

/**
 * Suggestions of places for the search dialog (res/xml/searchable.xml). Each row shows a place
 * and carries it as JSON in its intent extra data: picking a row sends ACTION_VIEW to the
 * searching activity with the JSON under SearchManager.EXTRA_DATA_KEY.
 */
public class LocalisationSuggestionProvider extends ContentProvider {

	private static final String TAG = LocalisationSuggestionProvider.class.getCanonicalName();

	/** The authority declared in the manifest and in res/xml/searchable.xml. */
	public static final String AUTHORITY = "com.pelvenor.solvimo.localisations";

	private static final int SUGGESTIONS = 1;

	private static final String[] COLUMNS = {
		BaseColumns._ID,
		SearchManager.SUGGEST_COLUMN_TEXT_1,
		SearchManager.SUGGEST_COLUMN_INTENT_EXTRA_DATA
	};

	private final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

	@Override
	public boolean onCreate() {
		uriMatcher.addURI(AUTHORITY, SearchManager.SUGGEST_URI_PATH_QUERY, SUGGESTIONS);
		uriMatcher.addURI(AUTHORITY, SearchManager.SUGGEST_URI_PATH_QUERY + "/*", SUGGESTIONS);
		return true;
	}

	@Override
	public Cursor query(final Uri uri, final String[] projection, final String selection,
			final String[] selectionArgs, final String sortOrder) {
		if (uriMatcher.match(uri) != SUGGESTIONS) {
			throw new IllegalArgumentException("Unknown uri: " + uri);
		}

		// The search dialog gives the typed text as the selection argument (searchSuggestSelection),
		// or else as the last segment of the uri.
		String lQuery;
		if (selectionArgs != null && selectionArgs.length > 0) {
			lQuery = selectionArgs[0];
		} else if (uri.getPathSegments().size() > 1) {
			lQuery = uri.getLastPathSegment();
		} else {
			lQuery = "";
		}

		final MatrixCursor lCursor = new MatrixCursor(COLUMNS);
		if (lQuery == null || lQuery.length() == 0) {
			return lCursor;
		}

		try {
			final List<Localisation> lLocalisations = ServiceProvider.getInstance()
					.getLocalisationService().searchFromText(getContext(), lQuery);
			final Gson lGson = new Gson();
			for (final Localisation lLocalisation : lLocalisations) {
				// e.g. "Lyon (69001)"; a place without postal code shows its name only.
				String lText = lLocalisation.getName();
				if (lLocalisation.getPostal() != null && lLocalisation.getPostal().length() > 0) {
					lText += " (" + lLocalisation.getPostal() + ")";
				}
				lCursor.addRow(new Object[] { lLocalisation.getId(), lText, lGson.toJson(lLocalisation) });
			}
		} catch (final Exception e) {
			// No suggestion is shown when the service can't be reached.
			Log.e(TAG, "unable to get the places for " + lQuery, e);
		}

		return lCursor;
	}

	@Override
	public String getType(final Uri uri) {
		if (uriMatcher.match(uri) != SUGGESTIONS) {
			throw new IllegalArgumentException("Unknown uri: " + uri);
		}
		return SearchManager.SUGGEST_MIME_TYPE;
	}

	@Override
	public Uri insert(final Uri uri, final ContentValues values) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int delete(final Uri uri, final String selection, final String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int update(final Uri uri, final ContentValues values, final String selection,
			final String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}
}
