/*
 * Shows a picture that can be pinched and dragged. Every touch goes to a scale detector and a
 * gesture detector. Pinches go to zoom, which keeps mScale between 1 and MAX_SCALE, switches the
 * view to matrix scaling while mScale is above 1 and restores the earlier scale type at 1. Drags
 * move the matrix only while zoomed, which is the state GalleryViewPager checks before turning
 * pages.
 */
package com.dranoren.yunfu.ui.im.view.TouchView;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * A picture that can be pinched up to four times its fitted size and moved while enlarged;
 * a tap is a click.
 */
public class TouchImageView extends ImageView {
    private static final float MAX_SCALE = 4f;

    private final Matrix mMatrix = new Matrix();
    private final ScaleGestureDetector mScaleDetector;
    private final GestureDetector mGestureDetector;
    private ScaleType mFitType;
    private float mScale = 1f;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (isZoomed()) {
                    mMatrix.postTranslate(-distanceX, -distanceY);
                    setImageMatrix(mMatrix);
                }
                return true;
            }
        });
    }

    /**
     * True while the picture is shown larger than its fitted size.
     */
    public boolean isZoomed() {
        return mScale > 1f;
    }

    private void zoom(float factor, float focusX, float focusY) {
        // Clamps the new total scale: at 3.5 with factor 1.5, 5.25 becomes 4, and any shrink below
        // the fitted size stops at 1.
        float scale = Math.max(1f, Math.min(mScale * factor, MAX_SCALE));
        if (scale == mScale) {
            return;
        }
        // On the first step up from 1, the fitted matrix is copied so enlarging starts from what
        // is on screen, and the fit type is saved for the way back.
        if (!isZoomed()) {
            mFitType = getScaleType();
            mMatrix.set(getImageMatrix());
            setScaleType(ScaleType.MATRIX);
        }
        // Back at 1, the saved fit type lays the picture out afresh; the old mMatrix is
        // overwritten at the next first step.
        if (scale == 1f) {
            mScale = 1f;
            setScaleType(mFitType);
            return;
        }
        // Scales by the ratio of the new to the old total scale around the pinch focus, so going
        // from 2 to 3 grows the matrix by 1.5.
        mMatrix.postScale(scale / mScale, scale / mScale, focusX, focusY);
        mScale = scale;
        setImageMatrix(mMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        // Claims every touch so the detectors see the whole gesture; a click comes only from a
        // confirmed single tap.
        return true;
    }
}
