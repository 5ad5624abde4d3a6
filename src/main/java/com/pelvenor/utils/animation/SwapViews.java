package com.pelvenor.utils.animation;

import android.view.animation.DecelerateInterpolator;
import android.widget.ViewAnimator;

/**
 * Class handling a change between two views from a {@link ViewAnimator}.
 */
public class SwapViews implements Runnable {

	/** The ViewAnimator to be animated. */
	private final ViewAnimator animator;

	/** The position to display. */
	private final int mPosition;

	/**
	 * Class constructor.
	 * 
	 * @param position
	 *            the position to display
	 * @param pAnimator
	 *            the ViewAnimator to be animated
	 */
	public SwapViews(int position, ViewAnimator pAnimator) {
		mPosition = position;
		animator = pAnimator;
	}

	@Override
	public void run() {
		final float centerX = animator.getWidth() / 2.0f;
		final float centerY = animator.getHeight() / 2.0f;
		Rotate3dAnimation rotation;

		if (mPosition == 1) {
			animator.setDisplayedChild(1);
			rotation = new Rotate3dAnimation(-90, 0, centerX, centerY, 310.0f, false);
		} else {
			animator.setDisplayedChild(0);
			rotation = new Rotate3dAnimation(90, 0, centerX, centerY, 310.0f, false);
		}

		rotation.setDuration(500);
		rotation.setFillAfter(true);
		rotation.setInterpolator(new DecelerateInterpolator());

		animator.startAnimation(rotation);
	}
}
