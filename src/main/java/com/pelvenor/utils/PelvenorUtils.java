/*
 * Static view helpers. buildLoadingList builds, in code, a ViewAnimator whose three children come
 * in a fixed order: an empty-state text, a centred spinner and the list. Callers switch between
 * these states by child index 0, 1 or 2. The other helpers work out a menu height from dp, count
 * the decimal digits of an int, and look up a string resource by its name.
 */
package com.pelvenor.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.pelvenor.solvimo.utils.Utils;

public class PelvenorUtils {
    // /////////////////////////////////////////////////////////////////////////////////////////////
    // /////////////////////////////////////////////////////////////////////////////////////////////
    // CONSTANTS
    // /////////////////////////////////////////////////////////////////////////////////////////////
    // /////////////////////////////////////////////////////////////////////////////////////////////

    public static final int TEXTSIZE_MENU = 14;

    private static final String TAG = PelvenorUtils.class.getCanonicalName();

    /**
     * The animator first shows child 0, the empty-state layout, because a ViewAnimator shows its
     * first child until told otherwise.
     */
    public static ViewAnimator buildLoadingList(final Context pContext, final ListAdapter pAdapter, final AdapterView.OnItemClickListener pItemClickListener,
                                                final AdapterView.OnItemLongClickListener pItemLongClickListener, final ILoadingListConfigurator pConfigurator) {
        // Switcher
        final ViewAnimator lAnimator = new ViewAnimator(pContext);
        lAnimator.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        // Layout: Nothing
        final LinearLayout lNLayout = new LinearLayout(pContext);
        lNLayout.setOrientation(LinearLayout.VERTICAL);
        lNLayout.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        lAnimator.addView(lNLayout);
        // - top view
        final View lSep1 = new View(pContext);
        // The text and the spinner each sit between two weighted spacers, with weight 2 above and
        // 1 below, so they are not pinned to the top edge.
        lSep1.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 2f));
        lNLayout.addView(lSep1);
        // - text view
        final TextView lNothingText = new TextView(pContext);
        lNothingText.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        lNothingText.setGravity(Gravity.CENTER);
        lNothingText.setTypeface(Typeface.DEFAULT_BOLD);
        // The configurator is optional; when present, it sets the empty-state text and style
        // before the view is added.
        if (pConfigurator != null) {
            pConfigurator.configureNothingText(lNothingText);
        }
        lNLayout.addView(lNothingText);
        // - bottom view
        final View lSep2 = new View(pContext);
        lSep2.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1f));
        lNLayout.addView(lSep2);
        // Layout: Progress
        final LinearLayout lPLayout = new LinearLayout(pContext);
        lPLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        lPLayout.setGravity(Gravity.CENTER);
        lPLayout.setOrientation(LinearLayout.VERTICAL);
        lAnimator.addView(lPLayout);
        // - top view
        final View lSep11 = new View(pContext);
        lSep11.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 2f));
        lPLayout.addView(lSep11);
        // - progress view
        final ProgressBar lProgress = new ProgressBar(pContext, null, android.R.attr.progressBarStyle);
        lProgress.setLayoutParams(new LayoutParams(50, 50));
        lPLayout.addView(lProgress);
        // - bottom view
        final View lSep21 = new View(pContext);
        lSep21.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1f));
        lPLayout.addView(lSep21);

        // List
        final ListView lList = new ListView(pContext);
        lList.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1f));
        lList.setAdapter(pAdapter);
        // With no dividers and a transparent cache colour hint, the rows show the background
        // behind the list, including while scrolling.
        lList.setDivider(null);
        lList.setDividerHeight(0);
        lList.setCacheColorHint(Color.parseColor("#00000000"));
        if (pItemClickListener != null) {
            lList.setOnItemClickListener(pItemClickListener);
        }
        if (pItemLongClickListener != null) {
            lList.setOnItemLongClickListener(pItemLongClickListener);
        }
        // A null adapter is only logged, and the list is still added as child 2.
        if (lList.getAdapter() == null) {
            Log.e(TAG, "Adapter missing");
        }
        lAnimator.addView(lList);
        // Returning...
        return (lAnimator);
    }

    public final static int getMenuHeight(Activity pActivity, int pGap) {
        // The height is 30 dp plus the gap before conversion, for example 40 dp for pGap 10.
        return Utils.convertDpSize(pActivity, 30 + pGap);
    }

    // /////////////////////////////////////////////////////////////////////////////////////////////
    // /////////////////////////////////////////////////////////////////////////////////////////////
    // METHODS
    // /////////////////////////////////////////////////////////////////////////////////////////////
    // /////////////////////////////////////////////////////////////////////////////////////////////
    public final static int getDigitCount(int nb) {
        // Negative input is negated first; example: -1234 becomes 1234, then 123, 12 and 1, giving
        // 4 digits, and 0 gives 1.
        int digits = 1;
        if (nb < 0) {
            nb *= -1;
        }
        while (nb > 9) {
            nb /= 10;
            digits++;
        }
        return digits;
    }

    public static String getResourceString(String name, Context context)
    {
        // Looks the name up among the app's own string resources, and an id of 0 means no match,
        // which is thrown as an IllegalArgumentException.
        int nameResourceID = context.getResources().getIdentifier(name, "string",context.getApplicationInfo().packageName);
        if (nameResourceID == 0) {
            throw new IllegalArgumentException("No resource string found with name " + name);
        }
        else {
            return context.getString(nameResourceID);
        }
    }

    /**
     * Callback type that buildLoadingList uses to let callers style the empty-state text.
     */
    public static abstract class ILoadingListConfigurator {
        public abstract void configureNothingText(final TextView pTextView);
    }
}
