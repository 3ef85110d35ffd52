/*
 * Animates one burst for a ShineButton as an overlay the size of the window. The ShineAnimator's
 * update listener stores the current value and redraws. onDraw finds the button's centre and draws
 * the rays from that value, and the end listener takes the view off its parent. Attaching starts
 * the animation and detaching cancels it, so a caller only has to add this view to a parent.
 */
package com.dranoren.yunfu.widget.shinebutton;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

import com.dranoren.yunfu.R;

/**
 * The rays of one ShineButton burst. It covers the window, draws RAYS short lines around the
 * button that move outwards and fade as the ShineAnimator runs, and removes itself at the end.
 */
public class ShineView extends View {

    private static final int RAYS = 8;

    private final ShineButton button;
    private final ShineAnimator animator;
    private final Paint paint;
    private final int[] buttonPos = new int[2];
    private final int[] selfPos = new int[2];
    /**
     * The latest animated value, which scales the rays' inner radius; at 1 the rays start at the
     * button's edge.
     */
    private float value = 1f;

    public ShineView(Context context, ShineButton button) {
        super(context);
        this.button = button;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(context.getResources().getColor(R.color.colorPrimary));
        paint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
        paint.setStrokeCap(Paint.Cap.ROUND);
        animator = new ShineAnimator();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                value = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (getParent() instanceof ViewGroup) {
                    ((ViewGroup) getParent()).removeView(ShineView.this);
                }
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The animation starts only once the view is attached, so window locations and redraws are
        // available.
        animator.startAnim(this, 0, 0);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling on detach stops further updates from redrawing a view that is no longer
        // shown.
        animator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn before the animator runs or while the button has not been laid out.
        if (!animator.isRunning() || button.getWidth() == 0) {
            return;
        }
        // The button's centre in this view's coordinates; it may have moved since the start.
        button.getLocationInWindow(buttonPos);
        getLocationInWindow(selfPos);
        // Window coordinates of both views are subtracted, so the centre is correct even though
        // this view may not sit at the window's origin.
        float cx = buttonPos[0] - selfPos[0] + button.getWidth() / 2f;
        float cy = buttonPos[1] - selfPos[1] + button.getHeight() / 2f;
        // The radius is half the button's larger side; a 48×40 px button gives 24.
        float radius = Math.max(button.getWidth(), button.getHeight()) / 2f;
        // 0 at the start, 1 at the end
        float progress = (value - 1f) / (animator.MAX_VALUE - 1f);
        float inner = radius * value;
        // Rays get shorter as they move out: at progress 0 each is half a radius long, at progress
        // 1 it has no length.
        float outer = inner + radius * 0.5f * (1f - progress);
        // Alpha falls in a straight line from 255 to 0; at progress 0.5 it is (int) 127.5 = 127.
        paint.setAlpha((int) (255 * (1f - progress)));
        for (int i = 0; i < RAYS; i++) {
            // The rays are evenly spaced, 45 degrees apart for 8 rays, starting on the positive x
            // axis.
            double angle = 2 * Math.PI * i / RAYS;
            float cos = (float) Math.cos(angle);
            float sin = (float) Math.sin(angle);
            canvas.drawLine(cx + cos * inner, cy + sin * inner, cx + cos * outer, cy + sin * outer, paint);
        }
    }
}
