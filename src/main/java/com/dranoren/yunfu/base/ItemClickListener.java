/*
 * Single-method callback taking a view, an int position and any object.
 */
package com.dranoren.yunfu.base;

import android.view.View;

public interface ItemClickListener {
    void onItemListener(View view, int position, Object object);
}
