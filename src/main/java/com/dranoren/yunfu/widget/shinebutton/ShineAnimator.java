/*
 * Value animator that eases a float from 1 up to a peak with a quartic ease-out. The no-argument
 * constructor uses a peak of 1.5, a 1500 ms duration and a 200 ms start delay, while the other
 * constructor takes all three.
 */
package com.dranoren.yunfu.widget.shinebutton;

import android.animation.ValueAnimator;
import android.graphics.Canvas;

import com.daasuu.ei.Ease;
import com.daasuu.ei.EasingInterpolator;

public class ShineAnimator extends ValueAnimator{
    float MAX_VALUE = 1.5f;
    long ANIM_DURATION = 1500;
    Canvas canvas;

    ShineAnimator() {
        setFloatValues(1f, MAX_VALUE);
        setDuration(ANIM_DURATION);
        setStartDelay(200);
        setInterpolator(new EasingInterpolator(Ease.QUART_OUT));

    }
    /**
     * Example: (800, 2f, 0) animates from 1 to 2 over 800 ms with no delay.
     */
    ShineAnimator(long duration,float maxValue,long delay){
        setFloatValues(1f, maxValue);
        setDuration(duration);
        setStartDelay(delay);
        setInterpolator(new EasingInterpolator(Ease.QUART_OUT));
    }

    public void startAnim(ShineView shineView, int centerAnimX, int centerAnimY){
        start();
    }

    public void setCanvas(Canvas canvas) {
        this.canvas = canvas;
    }
}
