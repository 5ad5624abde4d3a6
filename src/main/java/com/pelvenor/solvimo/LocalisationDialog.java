/*
 * A dialog in which the user picks up to three localisations for AdSearchActivity. Each text
 * change with two or more characters queries the localisation service on the UI thread and
 * replaces the autocomplete suggestions. Picking a suggestion enables Add, which appends it to
 * items shown in the list adapter. OK hands items to AdSearchActivity through its static instance
 * and dismisses, Cancel cancels, and onStart empties items each time the dialog is shown.
 */
package com.pelvenor.solvimo;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ListView;

import com.pelvenor.solvimo.adapters.LocalisationLazyAdapter;
import com.pelvenor.solvimo.model.Localisation;
import com.pelvenor.solvimo.services.ServiceProvider;
import com.pelvenor.solvimo.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class LocalisationDialog extends Dialog {
	private final static String TAG = LocalisationDialog.class.getCanonicalName();
	/**
	 * Cap on the list; once reached, Add does nothing.
	 */
	private final static int MAX_LOCALISATIONS = 3;
	
	private final AdSearchActivity activity;
	private LocalisationLazyAdapter listAdapter;
	private ListView listView;
	private ArrayAdapter<DisplayableLocalisation> textAdapter;
	private AutoCompleteTextView editText;
	/**
	 * Chosen localisations, recreated empty in onStart so each showing starts with none.
	 */
	private List<Localisation> items;
	/**
	 * Suggestion picked in the text field; the Add button is enabled only while this is non-null.
	 */
	private Localisation selectedLocalisation = null;
	private final Handler mHandler = new Handler();
	
	protected LocalisationDialog(final AdSearchActivity context) {
		// Cancelable, with no cancel listener.
		super(context, true, (OnCancelListener) null);
		this.activity = context;
	}

	private void refreshAddButton() {
		findViewById(R.id.localisation_list_add_button).setEnabled(selectedLocalisation != null);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.localisation_edit);
        setTitle(R.string.localisation_list_title);

		listView = (ListView) findViewById(R.id.localisation_listview);
        listAdapter =  new LocalisationLazyAdapter(activity, false);
        listView.setAdapter(listAdapter); 

        editText = (AutoCompleteTextView) findViewById(R.id.localisation_edittext);
        editText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Unwraps the suggestion at the clicked position from the current adapter.
				selectedLocalisation = textAdapter.getItem(position).localisation;
				refreshAddButton();
			}
		});
        editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				// Text set by choosing a suggestion is skipped, so picking a name does not start a
				// new search that would replace the adapter.
				if(! editText.isPerformingCompletion()) {
					List<Localisation> lList = null;

					// Searches only from two characters on, e.g. "P" gives an empty list and "Pa"
					// queries; the call is synchronous, so each keystroke waits for the service.
					if(editText.getText().length()>1){
						try {
						lList = ServiceProvider.getInstance().getLocalisationService().searchFromText(getContext(), editText.getText().toString());
						} catch (Exception e) {
							// On failure the user is told and an empty list is used, so the
							// suggestions are still replaced.
							Utils.notifyErrorUser(getContext(), R.string.error_remote_data_access, e);
							lList = new ArrayList<Localisation>();
						}
					} else {
						lList = new ArrayList<Localisation>();
					}
					
					final List<DisplayableLocalisation> lDisp = new ArrayList<DisplayableLocalisation>();
					for (final Localisation lLocalisation : lList) {
						lDisp.add(new DisplayableLocalisation(lLocalisation));
					}
					
					// A new adapter on each change; the wrapper's toString gives the name the
					// dropdown shows.
					textAdapter = new ArrayAdapter<DisplayableLocalisation>(getContext(), android.R.layout.simple_dropdown_item_1line, lDisp);
					editText.setAdapter(textAdapter);
					
				}
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});
		
		Button lAddButton = (Button) findViewById(R.id.localisation_list_add_button);
		lAddButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With three items already, the click is ignored and the selection is kept.
				if (items.size() < MAX_LOCALISATIONS) {
					items.add(selectedLocalisation);
					listAdapter.setData(items);
					
					// now that the selection has been added to the list, we reset the input
					selectedLocalisation = null;
					editText.setText("");
					refreshAddButton();
				}
			}
			
		});
		
		Button lValidateButton = (Button) findViewById(R.id.localisation_list_ok_button);
		lValidateButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Goes through AdSearchActivity.getInstance() rather than the activity field.
				AdSearchActivity.getInstance().addLocalisations(items);
				dismiss();
			}
			
		});
		
		Button lCancelButton = (Button) findViewById(R.id.localisation_list_cancel_button);
		lCancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cancel();
			}
			
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		// onStart runs after onCreate on every showing, so items exists before any button click.
		items = new ArrayList<Localisation>();
		listAdapter.setData(items);
	}
	
	/**
	 * Wraps a Localisation so ArrayAdapter, which shows toString, displays its name.
	 */
	class DisplayableLocalisation {
		private final Localisation localisation;

		private DisplayableLocalisation(final Localisation localisation) {
			this.localisation = localisation;
		}
		
		@Override
		public String toString() {
			return localisation.getName();
		}
	}

}
