package com.cyrelor.smartkids.photopicker.utils;

import android.content.Context;
import android.content.Intent;

import com.cyrelor.smartkids.photopicker.PhotoPickerActivity;

/**
 * Starts the picture picker; its result holds the chosen paths in the extra
 * PhotoPickerActivity.KEY_SELECTED_PHOTOS ("SELECTED_PHOTOS").
 */
public class PhotoPickerIntent extends Intent {

    public PhotoPickerIntent(Context packageContext) {
        super(packageContext, PhotoPickerActivity.class);
    }

    /**
     * How many pictures may be picked at most (9 unless set).
     */
    public void setPhotoCount(int photoCount) {
        putExtra(PhotoPickerActivity.EXTRA_MAX_COUNT, photoCount);
    }

    /**
     * Whether the first cell takes a new photo with the camera.
     */
    public void setShowCamera(boolean showCamera) {
        putExtra(PhotoPickerActivity.EXTRA_SHOW_CAMERA, showCamera);
    }
}
