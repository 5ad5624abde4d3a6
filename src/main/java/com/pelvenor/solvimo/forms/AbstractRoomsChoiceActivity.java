/*
 * Shows room counts 1 to 5 in a list. A tap stores the chosen count and refreshes a label and the
 * continue button. The button passes the count to updateData and then advances the form. rooms
 * starts at 0, meaning nothing chosen, which keeps the button disabled.
 */
package com.pelvenor.solvimo.forms;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvenor.solvimo.R;
import com.pelvenor.solvimo.adapters.RoomsLazyAdapter;

import java.util.Arrays;

public abstract class AbstractRoomsChoiceActivity<D extends Parcelable> extends AbstractMultiPageFormActivity<D> {
	
	private ListView listView;
	
	private RoomsLazyAdapter adapter;

	private short rooms = 0;
	
	private void refreshUI() {
		boolean enabled = true;
		
		String text = "";
		// The range check keeps the array index valid: rooms 3 reads element 2 of the string
		// array.
		if (rooms >= 1 && rooms <= 5)
			text = getResources().getStringArray(R.array.search_activity_nb_pieces)[rooms-1];

		text = text.toUpperCase();
		
		((TextView) findViewById(R.id.roomchoice_choosen)).setText(text);

		enabled = (rooms == 0 ? false : enabled);
		
		((Button) findViewById(R.id.roomchoice_button)).setEnabled(enabled);
	}
	
	protected abstract void updateData(short rooms);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.form_roomschoice);
		
		listView = (ListView) findViewById(R.id.roomchoice_listitem);
		
		adapter = new RoomsLazyAdapter(this);
		listView.setAdapter(adapter);
		adapter.setData(Arrays.asList(new Short[] {1, 2, 3, 4, 5}));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The cast relies on the items being the Short values given to setData above.
				rooms = (Short) listView.getItemAtPosition(position);
				refreshUI();
			}
		});
		
		((Button) findViewById(R.id.roomchoice_button)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updateData(rooms);				
				goToNextStep();
			}
		});
		
		
		refreshUI();
	}
}
