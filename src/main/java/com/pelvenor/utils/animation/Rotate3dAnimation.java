package com.pelvenor.utils.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Rotation of a view around its vertical axis through (centerX, centerY), seen in perspective. The
 * view starts depthZ away and comes forward during the animation, or goes away when reversed.
 */
public class Rotate3dAnimation extends Animation {

	private final float fromDegrees;
	private final float toDegrees;
	private final float centerX;
	private final float centerY;
	private final float depthZ;
	private final boolean reverse;

	private Camera camera;

	public Rotate3dAnimation(float pFromDegrees, float pToDegrees, float pCenterX, float pCenterY, float pDepthZ,
			boolean pReverse) {
		fromDegrees = pFromDegrees;
		toDegrees = pToDegrees;
		centerX = pCenterX;
		centerY = pCenterY;
		depthZ = pDepthZ;
		reverse = pReverse;
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		camera = new Camera();
	}

	@Override
	protected void applyTransformation(float pInterpolatedTime, Transformation pTransformation) {
		final float lDegrees = fromDegrees + (toDegrees - fromDegrees) * pInterpolatedTime;
		final float lDepth = depthZ * (reverse ? pInterpolatedTime : 1.0f - pInterpolatedTime);
		final Matrix lMatrix = pTransformation.getMatrix();

		camera.save();
		camera.translate(0.0f, 0.0f, lDepth);
		camera.rotateY(lDegrees);
		camera.getMatrix(lMatrix);
		camera.restore();

		// Rotate around the given centre instead of the view's top left corner.
		lMatrix.preTranslate(-centerX, -centerY);
		lMatrix.postTranslate(centerX, centerY);
	}
}
