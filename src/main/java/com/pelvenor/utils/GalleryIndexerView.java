/*
 * Horizontal row of indicator dots, one ImageView per item; the dot at the current index shows the
 * enable drawable and the rest show the disable drawable. setNumberIndex rebuilds every dot and
 * resets the selection to 0. After that, setCurrentIndex changes only the backgrounds of the old
 * and new dots. The drawables are read only when the dots are built, so they must be set before
 * setNumberIndex; changing them later does not restyle existing dots.
 */
package com.pelvenor.utils;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class GalleryIndexerView extends LinearLayout {

	// /////////////////////////////////////////////////////////////////////////////////////////////
	// /////////////////////////////////////////////////////////////////////////////////////////////
	// ATTRIBUTES
	// /////////////////////////////////////////////////////////////////////////////////////////////
	// /////////////////////////////////////////////////////////////////////////////////////////////

	private int numberIndex;
	/**
	 * Index of the lit dot, which must lie between 0 and numberIndex - 1.
	 */
	private int currentIndex;
	
	/**
	 * Dots in display order, so setCurrentIndex can restyle a single dot without rebuilding.
	 */
	private View[] drawableIndexes;
	
	private int enableDrawable;
	private int disableDrawable;
	/**
	 * Nothing in this class assigns this margin, so it keeps its default of 0.
	 */
	private int indexMargin;
	
	// /////////////////////////////////////////////////////////////////////////////////////////////
	// /////////////////////////////////////////////////////////////////////////////////////////////
	// CONSTRUCTORS
	// /////////////////////////////////////////////////////////////////////////////////////////////
	// /////////////////////////////////////////////////////////////////////////////////////////////

	public GalleryIndexerView(Context context) {
		super(context);
	}

	// /////////////////////////////////////////////////////////////////////////////////////////////
	// /////////////////////////////////////////////////////////////////////////////////////////////
	// METHODS / EVENTS
	// /////////////////////////////////////////////////////////////////////////////////////////////
	// /////////////////////////////////////////////////////////////////////////////////////////////

	public int getNumberIndex() {
		return numberIndex;
	}

	public void setNumberIndex(int pNumberIndex) {
		numberIndex = pNumberIndex;
		// Set index current at 0
		currentIndex = 0;
		buildViews();
	}

	public int getCurrentIndex() {
		return currentIndex;
	}

	private void buildViews() {
		removeAllViews();
		// The array length always equals numberIndex; a count of 0 leaves no dots and an empty
		// array.
		drawableIndexes = new View[numberIndex];
		for (int lIndex = 0; lIndex < numberIndex; lIndex++) {
			// An ImageView takes its background's size when wrapping its content.
			ImageView lView = new ImageView(getContext());
			// Example: with 3 dots after a reset, dot 0 gets enableDrawable and dots 1 and 2 get
			// disableDrawable.
			lView.setBackgroundResource(lIndex == currentIndex ? enableDrawable : disableDrawable);
			LayoutParams lParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lParams.setMargins(indexMargin, indexMargin, indexMargin,indexMargin);
			lView.setLayoutParams(lParams);
			addView(lView);
			drawableIndexes[lIndex] = lView;
		}
	}

	/**
	 * Needs a prior setNumberIndex and an index in range; before that the array is null, and an
	 * out-of-range index makes the array access throw.
	 */
	public void setCurrentIndex(int pCurrentIndex) {
		// Example: moving from 0 to 2 resets dot 0, lights dot 2 and leaves every other dot
		// untouched.
		if(drawableIndexes[currentIndex]!=null){
			drawableIndexes[currentIndex].setBackgroundResource(disableDrawable);
		}
		currentIndex = pCurrentIndex;
		if(drawableIndexes[currentIndex]!=null){
			drawableIndexes[currentIndex].setBackgroundResource(enableDrawable);
		}
	}

	public int getEnableDrawable() {
		return enableDrawable;
	}

	public void setEnableDrawable(int mEnableDrawable) {
		this.enableDrawable = mEnableDrawable;
	}

	public int getDisableDrawable() {
		return disableDrawable;
	}

	public void setDisableDrawable(int mDisableDrawable) {
		this.disableDrawable = mDisableDrawable;
	}
}
