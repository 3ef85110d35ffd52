/*
 * Wraps a dialog layout that holds a title, a message, a content frame and two text buttons,
 * behind chained setters that each return the dialog itself. The constructor looks up every view
 * once, and each setter changes only its own view, so the setters can be called in any order
 * before show(). A button and the shared button line become visible only through withCancelText or
 * withComfirmText. A click goes only to the listener passed in, so closing the dialog is left to
 * that listener.
 */
package com.dranoren.yunfu.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dranoren.yunfu.R;

/**
 * The app's dialog: a title, a message or a custom view, and up to two buttons (cancel,
 * confirm) that show only when given. Built fluently, then show(); the buttons' listeners
 * dismiss it themselves.
 */
public class CustomDialogBuilder extends Dialog {

    private final TextView tvTitle;
    private final TextView tvMessage;
    private final FrameLayout flContent;
    private final View buttonLine;
    private final TextView tvCancel;
    private final TextView tvConfirm;

    public CustomDialogBuilder(Context context) {
        // Uses the same R.style.WaitDialog theme as WaitDialog.
        super(context, R.style.WaitDialog);
        setContentView(R.layout.infra_dialog_custom);
        tvTitle = (TextView) findViewById(R.id.infra_dialog_title);
        tvMessage = (TextView) findViewById(R.id.infra_dialog_message);
        flContent = (FrameLayout) findViewById(R.id.infra_dialog_content);
        buttonLine = findViewById(R.id.infra_dialog_button_line);
        tvCancel = (TextView) findViewById(R.id.infra_dialog_cancel);
        tvConfirm = (TextView) findViewById(R.id.infra_dialog_confirm);
    }

    /**
     * A new dialog on each call.
     */
    public static CustomDialogBuilder getInstance(Context context) {
        return new CustomDialogBuilder(context);
    }

    public CustomDialogBuilder isCancelableOnTouchOutside(boolean cancelable) {
        setCanceledOnTouchOutside(cancelable);
        return this;
    }

    /**
     * Size of the dialog's window in pixels (or a LayoutParams constant).
     */
    public CustomDialogBuilder setDialogWindows(int width, int height) {
        getWindow().setLayout(width, height);
        return this;
    }

    public CustomDialogBuilder withTitle(String title) {
        tvTitle.setText(title);
        return this;
    }

    public CustomDialogBuilder withMessage(String message) {
        tvMessage.setText(message);
        // Setting a message always makes the message view visible, undoing an earlier
        // withMessageMiss; call withMessageMiss afterwards to hide it again.
        tvMessage.setVisibility(View.VISIBLE);
        return this;
    }

    public CustomDialogBuilder withMessageMiss(int visibility) {
        tvMessage.setVisibility(visibility);
        return this;
    }

    public CustomDialogBuilder withCustomContentView(View view) {
        // Any custom view added earlier is removed first, so the frame holds at most one view
        // added here; it fills the width and wraps its height.
        flContent.removeAllViews();
        flContent.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return this;
    }

    public CustomDialogBuilder withCancelText(String text, View.OnClickListener listener) {
        showButton(tvCancel, text, listener);
        return this;
    }

    public CustomDialogBuilder withComfirmText(String text, View.OnClickListener listener) {
        showButton(tvConfirm, text, listener);
        return this;
    }

    private void showButton(TextView button, String text, View.OnClickListener listener) {
        button.setText(text);
        button.setOnClickListener(listener);
        button.setVisibility(View.VISIBLE);
        // The shared button line appears with the first button shown, and nothing in this class
        // hides it again.
        buttonLine.setVisibility(View.VISIBLE);
    }
}
