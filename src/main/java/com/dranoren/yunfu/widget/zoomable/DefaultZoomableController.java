package com.dranoren.yunfu.widget.zoomable;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.MotionEvent;

/**
 * Pinch to zoom and drag to pan, between 1x (the image fitted in the view) and MAX_SCALE. Each
 * gesture starts from the transform it found; pointers going down or up start a new gesture with
 * the pointers left, so the image never jumps. After each step the transform is put back within
 * bounds: the scale between 1 and MAX_SCALE, and no empty space beside an image larger than the
 * view (a smaller one is centred).
 */
public class DefaultZoomableController implements ZoomableController {

    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 3f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    private Listener listener;
    private boolean enabled = true;
    private boolean wasTransformCorrected;
    private final RectF viewBounds = new RectF();
    private final RectF imageBounds = new RectF();
    private final RectF transformedBounds = new RectF();
    private final Matrix activeTransform = new Matrix();
    private final Matrix startTransform = new Matrix();
    private final float[] values = new float[9];

    // the gesture's start: centroid and span of its pointers
    private float startX, startY, startSpan;

    public static DefaultZoomableController newInstance() {
        return new DefaultZoomableController();
    }

    @Override
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void setViewBounds(RectF bounds) {
        viewBounds.set(bounds);
    }

    @Override
    public void setImageBounds(RectF imageBounds) {
        this.imageBounds.set(imageBounds);
    }

    @Override
    public void setEnabled(boolean isEnabled) {
        enabled = isEnabled;
        if (!isEnabled) {
            reset();
        }
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public boolean isIdentity() {
        activeTransform.getValues(values);
        float[] identity = {1, 0, 0, 0, 1, 0, 0, 0, 1};
        for (int i = 0; i < 9; i++) {
            // a shift under a pixel is the fitted image's rounding when centred, not a pan
            float tolerance = i == Matrix.MTRANS_X || i == Matrix.MTRANS_Y ? 1f : 1e-3f;
            if (Math.abs(values[i] - identity[i]) > tolerance) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean wasTransformCorrected() {
        return wasTransformCorrected;
    }

    @Override
    public float getScaleFactor() {
        activeTransform.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    @Override
    public Matrix getTransform() {
        return activeTransform;
    }

    public void reset() {
        activeTransform.reset();
        notifyListener();
    }

    /**
     * Double tap: zooms in about the tapped point, or back to 1x when already zoomed.
     */
    public void toggleZoom(float x, float y) {
        if (getScaleFactor() > MIN_SCALE + 0.01f) {
            activeTransform.reset();
        } else {
            activeTransform.setScale(DOUBLE_TAP_SCALE, DOUBLE_TAP_SCALE, x, y);
            limitTransform(x, y);
        }
        notifyListener();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enabled) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                startGesture(event, -1);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                startGesture(event, event.getActionIndex());
                break;
            case MotionEvent.ACTION_MOVE:
                onMove(event);
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Starts a gesture from the current transform with the pointers still down (leaving out the
     * one at skipIndex, which is going up).
     */
    private void startGesture(MotionEvent event, int skipIndex) {
        startTransform.set(activeTransform);
        float[] gesture = measure(event, skipIndex);
        startX = gesture[0];
        startY = gesture[1];
        startSpan = gesture[2];
    }

    private void onMove(MotionEvent event) {
        float[] gesture = measure(event, -1);
        activeTransform.set(startTransform);
        if (startSpan > 0 && gesture[2] > 0) {
            float scale = gesture[2] / startSpan;
            activeTransform.postScale(scale, scale, startX, startY);
        }
        activeTransform.postTranslate(gesture[0] - startX, gesture[1] - startY);
        wasTransformCorrected = limitTransform(gesture[0], gesture[1]);
        notifyListener();
    }

    /**
     * Centroid (x, y) and span (mean distance from it, 0 for one pointer) of the pointers.
     */
    private float[] measure(MotionEvent event, int skipIndex) {
        float sumX = 0, sumY = 0;
        int count = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i != skipIndex) {
                sumX += event.getX(i);
                sumY += event.getY(i);
                count++;
            }
        }
        float x = count > 0 ? sumX / count : 0;
        float y = count > 0 ? sumY / count : 0;
        float span = 0;
        if (count > 1) {
            for (int i = 0; i < event.getPointerCount(); i++) {
                if (i != skipIndex) {
                    span += Math.hypot(event.getX(i) - x, event.getY(i) - y);
                }
            }
            span /= count;
        }
        return new float[]{x, y, span};
    }

    /**
     * Puts the transform back within bounds; true if it had to change it.
     */
    private boolean limitTransform(float pivotX, float pivotY) {
        boolean corrected = false;
        float scale = getScaleFactor();
        if (scale < MIN_SCALE || scale > MAX_SCALE) {
            float target = scale < MIN_SCALE ? MIN_SCALE : MAX_SCALE;
            activeTransform.postScale(target / scale, target / scale, pivotX, pivotY);
            corrected = true;
        }
        if (imageBounds.isEmpty() || viewBounds.isEmpty()) {
            return corrected;
        }
        activeTransform.mapRect(transformedBounds, imageBounds);
        float dx = offset(transformedBounds.left, transformedBounds.right, viewBounds.left, viewBounds.right);
        float dy = offset(transformedBounds.top, transformedBounds.bottom, viewBounds.top, viewBounds.bottom);
        if (dx != 0 || dy != 0) {
            activeTransform.postTranslate(dx, dy);
            corrected = true;
        }
        return corrected;
    }

    private static float offset(float start, float end, float viewStart, float viewEnd) {
        if (end - start <= viewEnd - viewStart) {
            return (viewStart + viewEnd) / 2 - (start + end) / 2;
        }
        if (start > viewStart) {
            return viewStart - start;
        }
        if (end < viewEnd) {
            return viewEnd - end;
        }
        return 0;
    }

    private void notifyListener() {
        if (listener != null) {
            listener.onTransformChanged(activeTransform);
        }
    }
}
