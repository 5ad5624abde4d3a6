/*
 * Entry point of the alert form: the view offers buy and rent buttons, each setting the
 * transaction mode on the Alert and handing it to AlertManager, which records a MainActivity host
 * and opens the form pages. The Alert is rebuilt each time the view is created, so a new view
 * starts from empty data. The fragment adds no options menu and asks its activity to rebuild the
 * menu on resume.
 */
package com.pelvenor.solvimo.forms.alerts;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.pelvenor.solvimo.R;
import com.pelvenor.solvimo.model.Alert;
import com.pelvenor.solvimo.model.TransactionTypeEnum;

/**
 * <p>
 * The fragment allowing to create alerts
 * </p>
 */
public class AlertCreateFragment extends Fragment {
        
    /**
     * Created in onCreateView and shared by both button listeners, so pressing one button after
     * the other reuses the same object with only the mode overwritten.
     */
    protected Alert data;

    /**
     * Construction of the initial data object
	 *
     * @return Data object
     */
    protected Alert buildFirstData() {
        return new Alert(); 
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.alert_create, container, false);

        data = buildFirstData();

        ((Button)view.findViewById(R.id.alert_create_buy_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                data.getSearch().setMode(TransactionTypeEnum.BUY);
                AlertManager.getInstance().start(getActivity(), data);
            }
        });

        ((Button)view.findViewById(R.id.alert_create_rent_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                data.getSearch().setMode(TransactionTypeEnum.RENT);
                AlertManager.getInstance().start(getActivity(), data);
            }
        });

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setHasOptionsMenu(false);
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public void onResume() {
        // Reset options menu
        getActivity().supportInvalidateOptionsMenu();
        super.onResume();
    }
}
