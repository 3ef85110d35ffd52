// Stand-in for com.daasuu.ei.EasingInterpolator (no registry serves that library): an animation
// interpolator following the given Ease curve.
package com.daasuu.ei;

import android.view.animation.Interpolator;

public class EasingInterpolator implements Interpolator {

    private final Ease ease;

    public EasingInterpolator(Ease ease) {
        this.ease = ease;
    }

    @Override
    public float getInterpolation(float input) {
        switch (ease) {
            case QUART_OUT:
            default:
                // 1 - (1 - t)^4: fast at first, slowing to the end
                float rest = 1f - input;
                return 1f - rest * rest * rest * rest;
        }
    }
}
