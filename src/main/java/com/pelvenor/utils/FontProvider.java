/*
 * Loads a normal and a bold typeface from asset paths given in string resources, and applies them
 * across view trees. The singleton loads both faces once, when it is first created. For an
 * activity or a dialog, applyFont walks the whole window tree. Each TextView gets the bold face if
 * its current typeface is bold, and the normal face otherwise. If either face is missing,
 * applyFont leaves every view unchanged.
 */
package com.pelvenor.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.utils.mobistep.R;

/**
 * Applies the font normal and bold.
 **/
public class FontProvider {

    // /////////////////////////////////////////////////////////////////////////////////////////////
    // /////////////////////////////////////////////////////////////////////////////////////////////
    // ATTRIBUTES
    // /////////////////////////////////////////////////////////////////////////////////////////////
    // /////////////////////////////////////////////////////////////////////////////////////////////

    private static final String TAG = FontProvider.class.getCanonicalName();

    /**
     * Stays null when its resource path is null or empty, or when loading from assets throws.
     */
    private Typeface FACE;
    private Typeface FACEBOLD;

    // /////////////////////////////////////////////////////////////////////////////////////////////
    // /////////////////////////////////////////////////////////////////////////////////////////////
    // CONSTRUCTORS
    // /////////////////////////////////////////////////////////////////////////////////////////////
    // /////////////////////////////////////////////////////////////////////////////////////////////


    // Instance providing (singleton)
    private static FontProvider instance;

    /**
     * The context is used only on the first call to load the fonts; later calls ignore it and
     * return the existing instance.
     */
    public static synchronized FontProvider getInstance(Context pContext) {
        if (instance == null) {
            instance = new FontProvider(pContext);
        }
        return (instance);
    }

    FontProvider(Context pContext) {
        initialize(pContext);
    }

    // /////////////////////////////////////////////////////////////////////////////////////////////
    // /////////////////////////////////////////////////////////////////////////////////////////////
    // METHODS
    // /////////////////////////////////////////////////////////////////////////////////////////////
    // /////////////////////////////////////////////////////////////////////////////////////////////

    public void applyFont(final Activity pActivity) {

        // The decor view is the window's root, so every view in the activity is reached.
        applyFont(pActivity.getWindow().getDecorView());
    }

    public void applyFont(final Dialog pDialog) {
        applyFont(pDialog.getWindow().getDecorView());
    }

    /**
     * method to apply font on text view
     */
    public void applyFont(TextView pTextView, final Typeface pTypeface) {
        pTextView.setTypeface(pTypeface);
    }

    public void applyFont(final View pView) {
        // Both faces are required: if only one loaded, for example because the bold path is empty,
        // no view is changed at all.
        if (this.FACE == null || this.FACEBOLD == null) {
            return;
        }

        // The TextView and ViewGroup checks are independent, so a view that is both gets its own
        // font and also has its children walked.
        if (TextView.class.isInstance(pView)) {
            final TextView lText = (TextView) pView;
            // A null typeface, meaning the default, counts as not bold and gets the normal face.
            if (lText.getTypeface() != null && lText.getTypeface().isBold()) {
                applyFont(lText, FACEBOLD);
            } else {
                applyFont(lText, FACE);
            }

        }
        if (ViewGroup.class.isInstance(pView)) {
            final ViewGroup lViewG = (ViewGroup) pView;
            // Recurses into each child, so the depth of the calls follows the depth of the view
            // tree.
            for (int lIndex = 0; lIndex < lViewG.getChildCount(); lIndex++) {
                applyFont(lViewG.getChildAt(lIndex));
            }
        }
    }

    public void initialize(Context pContext) {
        // A null or empty path skips that face entirely.
        if (getTypefaceNormal(pContext) != null && getTypefaceNormal(pContext).length() > 0) {
            try {
                this.FACE = Typeface.createFromAsset(pContext.getAssets(), getTypefaceNormal(pContext));
            } catch (Exception e) {
                Log.e(TAG, "Problem loading font " + getTypefaceNormal(pContext));
            }
        }
        if (getTypefaceBold(pContext) != null && getTypefaceBold(pContext).length() > 0) {
            try {
                this.FACEBOLD = Typeface.createFromAsset(pContext.getAssets(), getTypefaceBold(pContext));
            } catch (Exception e) {
                Log.e(TAG, "Problem loading font " + getTypefaceBold(pContext));
            }
        }
    }

    // /////////////////////////////////////////////////////////////////////////////////////////////
    // /////////////////////////////////////////////////////////////////////////////////////////////
    // GETTERS / SETTERS
    // /////////////////////////////////////////////////////////////////////////////////////////////
    // /////////////////////////////////////////////////////////////////////////////////////////////

    protected String getTypefaceBold(Context pContext) {
        return pContext.getString(R.string.font_bold);
    }

    protected String getTypefaceNormal(Context pContext) {
        return pContext.getString(R.string.font_normal);
    }
}
