package com.dranoren.yunfu.widget.zoomable;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.MotionEvent;

/** Controller that controls zooming and panning in a view via an input event. */
public interface ZoomableController {

	/** Listener for transform changes. */
	public static interface Listener {
		/** Called when transformation is changed. */
		public void onTransformChanged(Matrix transform);
	}

	/**
	 * Sets the listener to be called on transform changes.
	 */
	public void setListener(Listener listener);

	/**
	 * Sets the bounds of the view area that the transform maps into.
	 */
	public void setViewBounds(RectF bounds);

	/**
	 * If element wanted to be zoomable by using PINCH gesture
	 *
	 * @param isEnabled
	 *            boolean
	 */
	public void setEnabled(boolean isEnabled);

	/**
	 * When is true element can be zoomable with PINCH gesture
	 *
	 * @return boolean
	 */
	public boolean isEnabled();

	/** Returns whether the controller is currently in the state 'identity' */
	public boolean isIdentity();

	/**
	 * Returns true if transformation was corrected on the last onTouchEvent() call. At that time transformation was put to the closest allowed one.
	 */
	public boolean wasTransformCorrected();

	/** Returns the current image scale factor */
	public float getScaleFactor();

	/** Notifies controller of the received touch event. */
	public boolean onTouchEvent(final MotionEvent event);

	/** Returns the view's transformation matrix */
	public Matrix getTransform();

	/**
	 * Sets the bounds of the image content that the transform moves and scales; without them the
	 * transform has nothing to fit.
	 */
	public void setImageBounds(final RectF imageBounds);

}
