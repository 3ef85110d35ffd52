// Stand-in for com.jude.rollviewpager.hintview.ColorPointHintView (no registry serves that
// library), written from the app's calls: one round dot per page, the current page's dot in the
// focus colour, the others in the normal colour.
package com.jude.rollviewpager.hintview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

public class ColorPointHintView extends LinearLayout {

    private final int focusColor;
    private final int normalColor;

    public ColorPointHintView(Context context, int focusColor, int normalColor) {
        super(context);
        this.focusColor = focusColor;
        this.normalColor = normalColor;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int padding = dp(6);
        setPadding(padding, padding, padding, padding);
    }

    public void initView(int length) {
        removeAllViews();
        for (int i = 0; i < length; i++) {
            View dot = new View(getContext());
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(normalColor);
            dot.setBackground(shape);
            LayoutParams params = new LayoutParams(dp(8), dp(8));
            params.leftMargin = dp(4);
            params.rightMargin = dp(4);
            addView(dot, params);
        }
    }

    public void setCurrent(int current) {
        for (int i = 0; i < getChildCount(); i++) {
            ((GradientDrawable) getChildAt(i).getBackground()).setColor(i == current ? focusColor : normalColor);
        }
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
