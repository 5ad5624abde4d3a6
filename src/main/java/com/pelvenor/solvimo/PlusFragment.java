/*
 * Builds a menu screen in which each row opens another screen. The fragment inflates its layout
 * and attaches a click listener to eight rows. Six of the rows start their own activity. The news
 * row opens the in-app web browser on a URL read from resources. The recommend row builds an HTML
 * share message and offers a chooser of apps that can send it. The fragment declares that it adds
 * no options menu, and asks the host activity to rebuild its menu on each resume.
 */
package com.pelvenor.solvimo;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.pelvenor.solvimo.plus.DevenirFranchiseActivity;
import com.pelvenor.solvimo.plus.LegalActivity;
import com.pelvenor.solvimo.plus.ManageEmailAlertsActivity;
import com.pelvenor.solvimo.plus.NetworkActivity;
import com.pelvenor.solvimo.plus.SolvimoManagementActivity;
import com.pelvenor.solvimo.plus.SolvimoTaxesActivity;
import com.pelvenor.solvimo.web.SolvimoWebBrowserActivity;

/**
 * List of possible actions
 */
public class PlusFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With attachToRoot false, the fragment framework adds the returned view to the container
        // itself. The cast requires the layout's root to be a ViewGroup.
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.plus_activity, container, false);

        view.findViewById(R.id.plus_activity_tablerow_news).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(getActivity(), SolvimoWebBrowserActivity.class);

                // The browser activity reads the address under its own KEY_URL extra, so the key
                // must match the one that activity looks up.
                intent.putExtra(SolvimoWebBrowserActivity.KEY_URL, getResources().getString(R.string.solvimo_news_url));
                startActivity(intent);
            }
        });

        view.findViewById(R.id.plus_activity_tablerow_network).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(getActivity(), NetworkActivity.class));
                    }
                });

        view.findViewById(R.id.plus_activity_tablerow_devenir_franchise).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(getActivity(), DevenirFranchiseActivity.class));
                    }
                });

        view.findViewById(R.id.plus_activity_tablerow_alertes_email).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(getActivity(), ManageEmailAlertsActivity.class));
                    }
                });

        view.findViewById(R.id.plus_activity_tablerow_solvimo_management).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(getActivity(), SolvimoManagementActivity.class));
                    }
                });

        view.findViewById(R.id.plus_activity_tablerow_solvimo_taxes).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(getActivity(), SolvimoTaxesActivity.class));
                    }
                });

        view.findViewById(R.id.plus_activity_tablerow_legal).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), LegalActivity.class));
            }
        });

        view.findViewById(R.id.plus_activity_tablerow_recommand).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // This row opens no screen of its own; it hands a ready-made message to
                        // whichever app the user picks.
                        buildRecommandText();
                    }
                });

        return view;
    }

    /**
     * Builds a subject and an HTML body that puts the store link both in the href and as the
     * visible text. Html.fromHtml turns the markup into styled text, so an app that receives
     * EXTRA_TEXT gets a clickable link rather than raw tags. Wrapping the intent in createChooser
     * shows the app list on every click instead of reusing a remembered default.
     */
    private void buildRecommandText() {
        String lLink = "http://market.android.com/details?id=com.pelvenor.solvimo";
        String lTitle = "Application ANDROID Solvimo";
        String lText = "<html><body>Bonjour,<br /><br />Je vous recommande l'application ANDROID Solvimo.<br /><br />Pour l'installer, il vous suffit de cliquer sur le lien suivant: <a href=\""
                + lLink + "\">" + lLink + "</a>";

        Intent i = new Intent(Intent.ACTION_SEND);
        // The MIME type limits the chooser to apps that accept text/html for ACTION_SEND.
        i.setType("text/html");

        i.putExtra(Intent.EXTRA_SUBJECT, lTitle);
        i.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(lText));

        startActivity(Intent.createChooser(i, "Selectionnez votre messagerie"));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Declared before super.onCreate: this fragment contributes no options menu items.
        setHasOptionsMenu(false);
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onResume() {
        // Rebuilds the host's options menu each time this screen returns to the foreground, so the
        // menu reflects that this fragment adds no items. supportInvalidateOptionsMenu is a method
        // of the support FragmentActivity that hosts the fragment.
        getActivity().supportInvalidateOptionsMenu();
        super.onResume();
    }
}
