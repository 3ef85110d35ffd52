package com.dranoren.yunfu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The chat screens' root: when the window shrinks or grows by more than a fifth of its height
 * (the soft keyboard opening or closing), it tells the listener.
 */
public class KeyboardLayout extends RelativeLayout {

    public interface onSizeChangedListener {
        void onChanged(boolean showKeyboard);
    }

    private onSizeChangedListener mListener;

    public KeyboardLayout(Context context) {
        super(context);
    }

    public KeyboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSizeChangedListener(onSizeChangedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mListener == null || oldh == 0 || w != oldw) {
            return;
        }
        if (oldh - h > oldh / 5) {
            mListener.onChanged(true);
        } else if (h - oldh > h / 5) {
            mListener.onChanged(false);
        }
    }
}
