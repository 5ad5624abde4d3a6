package com.pelvenor.solvimo.forms;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvenor.solvimo.R;
import com.pelvenor.solvimo.adapters.TypeLazyAdapter;
import com.pelvenor.solvimo.model.SearchTypeEnum;
import com.pelvenor.solvimo.utils.Utils;

/**
 * <p>
 * The common stuffs used for form allowing to choose search type.
 * </p>
 */
public abstract class AbstractTypeChoiceActivity<D extends Parcelable> extends AbstractMultiPageFormActivity<D> {
	
	/**
	 * The choosen type
	 */
	private SearchTypeEnum type = null;

	private ListView listView;
	private TypeLazyAdapter adapter;

    /**
     * Sets the layout before any findViewById call. The list then shows every SearchTypeEnum
     * value, in declaration order.
     */
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.form_typechoice);

		listView = (ListView) findViewById(R.id.typechoice_listitem);
		adapter = new TypeLazyAdapter(this);
		listView.setAdapter(adapter);
		adapter.setData(Utils.arrayToList(SearchTypeEnum.values()));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Reads the item back from the list view, so the choice follows whatever the
				// adapter holds at that position.
				type = (SearchTypeEnum) listView.getItemAtPosition(position);
				refreshUI();
			}
		});

		Button nextButton = (Button) findViewById(R.id.typechoice_button);

		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button is enabled only once a type is picked, so through the UI a non-null
				// type reaches updateData.
				updateData(type);
				goToNextStep();
			}
		});
		// Runs once at creation so the screen starts with an empty label and a disabled button,
		// since type starts null.
		refreshUI();
	}

	/**
	 * This method is supposed to refresh the choosen type display
	 * and the state of the button allowing to go the next page.
	 * <ul>
	 * <li>The next button is disabled when the type is null.</li>
	 * </ul>
	 */
	private void refreshUI() {

        // Refresh the choosen text
		String lText = "";
		// The resource array order differs from the enum order. For example, TYPE_ALL reads entry
		// 0 and TYPE_FLAT_HOUSE entry 1. Keep these indexes in step with search_activity_type.
		if ( type != null ) {
			switch (type) {
			case TYPE_FLAT_HOUSE :
				lText = getResources().getStringArray(R.array.search_activity_type)[1];
				break;
			case TYPE_FLAT_ONLY :
				lText = getResources().getStringArray(R.array.search_activity_type)[2];
				break;
			case TYPE_ALL :
				lText = getResources().getStringArray(R.array.search_activity_type)[0];
				break;
			case TYPE_HOUSE_ONLY :
				lText = getResources().getStringArray(R.array.search_activity_type)[3];
				break;
			case TYPE_OPENFIELD :
				lText = getResources().getStringArray(R.array.search_activity_type)[4];
				break;
			case TYPE_PARKING :
				lText = getResources().getStringArray(R.array.search_activity_type)[6];
				break;
			case TYPE_OFFICE :
				lText = getResources().getStringArray(R.array.search_activity_type)[5];
				break;
			case TYPE_OTHER :
				lText = getResources().getStringArray(R.array.search_activity_type)[7];
				break;
			default:
				break;
			}
		}
		lText = lText.toUpperCase();
		((TextView)findViewById(R.id.typechoice_choosen)).setText(lText);
		
        // Refresh the state of the button
		((Button)findViewById(R.id.typechoice_button)).setEnabled(! (type == null) );
	}
	
    /**
     * Update the data object with past choice (i.e. {@link #type}).
     *
     * @param pType The type of the search
     */
	protected abstract void updateData(SearchTypeEnum pType);
}
