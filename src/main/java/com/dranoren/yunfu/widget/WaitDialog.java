/*
 * A dialog built from the dialog_wait layout with one message text view; a touch outside it does
 * not close it.
 */
package com.dranoren.yunfu.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dranoren.yunfu.R;

/**
 * The spinner shown while a request runs, with an optional message under it.
 */
public class WaitDialog extends Dialog {
    private final TextView tvMessage;

    public WaitDialog(Context context) {
        super(context, R.style.WaitDialog);
        setContentView(R.layout.dialog_wait);
        tvMessage = (TextView) findViewById(R.id.tv_wait_message);
        setCanceledOnTouchOutside(false);
    }

    public void setMessage(String msg) {
        tvMessage.setText(msg);
        // A null or empty message hides the text view with GONE, so it takes up no space.
        tvMessage.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
    }
}
