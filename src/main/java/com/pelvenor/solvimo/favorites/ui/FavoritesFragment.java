package com.pelvenor.solvimo.favorites.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.pelvenor.solvimo.R;
import com.pelvenor.solvimo.listactivities.AdFavoritesFragment;
import com.pelvenor.solvimo.listactivities.AgencyFavoritesFragment;

/**
 * <p>
 * The "selection" tab: the favorite ads or the favorite agencies, chosen with a switch.
 * </p>
 * Only one of the two lists is a child fragment at a time: both add menu items with the same ids,
 * and each reloads its list when it resumes.
 */
public class FavoritesFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.favorites_fragment, container, false);

        // When the view is created again (tab shown again), the child fragment kept by the child
        // manager is shown, and the switch follows it.
        Fragment lCurrent = getChildFragmentManager().findFragmentById(R.id.favorites_content);

        RadioGroup lSwitch = (RadioGroup) view.findViewById(R.id.favorites_switch);
        lSwitch.check(lCurrent instanceof AgencyFavoritesFragment ? R.id.favorites_switch_agencies
                : R.id.favorites_switch_ads);
        lSwitch.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                showFavorites(checkedId == R.id.favorites_switch_agencies);
            }
        });

        if (lCurrent == null) {
            showFavorites(false);
        }

        return view;
    }

    /**
     * Puts the list of favorite agencies or ads in place of the one shown, if it is not already
     * shown.
     */
    private void showFavorites(boolean pAgencies) {
        FragmentManager lManager = getChildFragmentManager();
        Fragment lCurrent = lManager.findFragmentById(R.id.favorites_content);

        if (pAgencies && !(lCurrent instanceof AgencyFavoritesFragment)) {
            lManager.beginTransaction().replace(R.id.favorites_content, new AgencyFavoritesFragment()).commit();
        } else if (!pAgencies && !(lCurrent instanceof AdFavoritesFragment)) {
            lManager.beginTransaction().replace(R.id.favorites_content, new AdFavoritesFragment()).commit();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The menu items come from the child fragment shown.
        setHasOptionsMenu(false);
        super.onCreate(savedInstanceState);
    }

    /**
     * Rebuilds the host activity's options menu on each resume, so that it holds the items of the
     * child fragment shown.
     */
    @Override
    public void onResume() {
        getActivity().supportInvalidateOptionsMenu();
        super.onResume();
    }
}
