/*
 * Shows the start screen of the estimation form, whose button starts a new request through the
 * EstimationManager singleton with the host activity.
 */
package com.pelvenor.solvimo.forms.estimation;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.pelvenor.solvimo.R;
import com.pelvenor.solvimo.model.Estimation;

/**
 * <p>
 * The fragment allowing to start an estimation request
 * </p>
 */
public class EstimationStartFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState){
        // The view is inflated without being attached, since the fragment manager adds it to the
        // container.
        View view = inflater.inflate(R.layout.estimation_start, container, false);

        ((Button)view.findViewById(R.id.estimation_start_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each start hands a fresh Estimation to the form.
                EstimationManager.getInstance().start(getActivity(), new Estimation());
            }
        });

        return view;
    }

    /**
     * The fragment adds no items to the options menu.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        setHasOptionsMenu(false);
        super.onCreate(savedInstanceState);
    }

    /**
     * Runs on each resume, so the rebuilt menu holds no items from the screen shown before.
     */
    @Override
    public void onResume() {
        // Reset options menu
        getActivity().supportInvalidateOptionsMenu();
        super.onResume();
    }
}
