/*
 * Each touch goes first to a tap detector and then to the zoom controller. The controller's matrix
 * is applied to the canvas before the hierarchy draws, and every change of the matrix redraws the
 * view. The controller needs the fitted image bounds and the view bounds to keep the image in
 * place, so both are refreshed after each layout and when a final image is set. The transform
 * resets when an image is set or released, and setController moves the image listener from the old
 * controller to the new one.
 */
package com.dranoren.yunfu.widget.zoomable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.DraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

/**
 * A Drawee view whose image can be zoomed by pinching or double-tapping and moved by dragging
 * (DefaultZoomableController). A single tap goes to the tap listener. While the image is zoomed
 * the view keeps the touches, so a surrounding pager only turns pages at 1x.
 */
public class ZoomableDraweeView extends DraweeView<GenericDraweeHierarchy> {

    /**
     * Because the controller's onTouchEvent returns false only when it is disabled, it takes every
     * touch while enabled.
     */
    private final DefaultZoomableController zoomableController = DefaultZoomableController.newInstance();
    private final GestureDetector gestureDetector;
    private GestureDetector.SimpleOnGestureListener tapListener;
    private final RectF imageBounds = new RectF();
    private final RectF viewBounds = new RectF();

    private final BaseControllerListener<ImageInfo> controllerListener = new BaseControllerListener<ImageInfo>() {
        @Override
        public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
            // Resets before the bounds are read, so a new image starts fitted at 1x.
            zoomableController.reset();
            updateBounds();
        }

        @Override
        public void onRelease(String id) {
            zoomableController.reset();
        }
    };

    public ZoomableDraweeView(Context context) {
        this(context, null);
    }

    public ZoomableDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // FIT_CENTER makes the unzoomed state the fitted image, the controller's 1x.
        setHierarchy(new GenericDraweeHierarchyBuilder(getResources())
                .setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER)
                .build());
        zoomableController.setListener(new ZoomableController.Listener() {
            @Override
            public void onTransformChanged(Matrix transform) {
                // Every transform change, including a reset, redraws through onDraw.
                invalidate();
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Fires only once the double-tap timeout has passed without a second tap, so a
                // double tap never also counts as a single tap.
                return tapListener != null && tapListener.onSingleTapConfirmed(e);
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                zoomableController.toggleZoom(e.getX(), e.getY());
                return true;
            }
        });
    }

    public void setTapListener(GestureDetector.SimpleOnGestureListener tapListener) {
        this.tapListener = tapListener;
    }

    @Override
    public void setController(DraweeController controller) {
        // Takes the listener off the replaced controller so that its images no longer reset this
        // view.
        DraweeController old = getController();
        if (old instanceof AbstractDraweeController) {
            ((AbstractDraweeController) old).removeControllerListener(controllerListener);
        }
        if (controller instanceof AbstractDraweeController) {
            ((AbstractDraweeController) controller).addControllerListener(controllerListener);
        }
        super.setController(controller);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        updateBounds();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Saved and restored so the zoom matrix covers only the image and is gone afterwards.
        int saveCount = canvas.save();
        canvas.concat(zoomableController.getTransform());
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        if (zoomableController.onTouchEvent(event)) {
            if (getParent() != null) {
                // The parent may take the touch only when one finger is down and the image is at
                // 1x, so a surrounding pager turns pages only then. A shift under a pixel still
                // counts as 1x.
                getParent().requestDisallowInterceptTouchEvent(
                        event.getPointerCount() > 1 || !zoomableController.isIdentity());
            }
            return true;
        }
        // Reached only when the controller is disabled.
        return super.onTouchEvent(event);
    }

    private void updateBounds() {
        // The bounds where the fitted image is drawn, in view coordinates, which the controller
        // uses to keep the image in place.
        getHierarchy().getActualImageBounds(imageBounds);
        viewBounds.set(0, 0, getWidth(), getHeight());
        zoomableController.setImageBounds(imageBounds);
        zoomableController.setViewBounds(viewBounds);
    }
}
