package com.dranoren.yunfu.ui.anim;

import android.animation.Animator;
import android.view.View;

public interface BaseAnimation {

    /**
     * Gets animators.
     *
     * @param view the view
     * @return the animators
     */
    public abstract Animator[] getAnimators(View view);
}
