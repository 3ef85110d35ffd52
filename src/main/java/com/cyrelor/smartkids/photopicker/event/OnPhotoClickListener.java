/*
 * Callback for a photo tap, passing the view, its position and a GIF flag.
 */
package com.cyrelor.smartkids.photopicker.event;

import android.view.View;

public interface OnPhotoClickListener {
    void onClick(View v, int position, boolean showGif);
}
