package com.dranoren.yunfu.widget.sharedPop;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.dranoren.yunfu.R;

/**
 * A popup that slides up from the bottom of the screen, full width. Subclasses build its content
 * from the data given to the constructor; a tap outside or the back key closes it.
 */
public abstract class BottomPushPopupWindow<T> extends PopupWindow {

    protected Context context;

    public BottomPushPopupWindow(Context context, T data) {
        super(context);
        this.context = context;
        setContentView(generateCustomView(data));
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setAnimationStyle(R.style.PopupAnimation);
    }

    protected abstract View generateCustomView(T data);

    /**
     * Shows the popup at the bottom of the activity's window.
     */
    public void show(Activity activity) {
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }
}
