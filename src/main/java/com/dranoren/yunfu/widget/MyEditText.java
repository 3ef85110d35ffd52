/*
 * Passes every cursor or selection change of this edit text to one listener, after the base class
 * has handled it; with no listener set, only the base class sees the change.
 */
package com.dranoren.yunfu.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * An EditText that reports each move of its cursor or selection.
 */
public class MyEditText extends AppCompatEditText {

    public interface OnSelectionChangedListener {
        /**
         * selStart and selEnd are character offsets into the text; they are equal when only the
         * cursor moved.
         */
        void onSelectionChanged(int selStart, int selEnd);
    }

    private OnSelectionChangedListener mListener;

    public MyEditText(Context context) {
        super(context);
    }

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSelectionChangedListener(OnSelectionChangedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        if (mListener != null) {
            mListener.onSelectionChanged(selStart, selEnd);
        }
    }
}
