/*
 * Callback that passes the clicked view from a dialog.
 */
package com.dranoren.yunfu.widget.wheelview;

import android.view.View;

public abstract interface DialogListener {
    void onClick(View v);
}
