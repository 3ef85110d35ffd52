/*
 * Builds a grid of the device's pictures, read once from the media store in init, and leaves the
 * selection to the grid's adapter while this activity vets each check against the limit. The limit
 * comes from the intent and is shown in the toolbar's right text. BaseActivity routes a click on
 * that text to onClick, which returns the selection. A camera shot is written to the path held in
 * cameraPath, which survives the activity being recreated while the camera app is in front. On
 * success the shot is added to the selection and everything is returned at once.
 */
package com.cyrelor.smartkids.photopicker;

import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;

import com.cyrelor.smartkids.photopicker.adapter.PhotoGridAdapter;
import com.cyrelor.smartkids.photopicker.entity.Photo;
import com.cyrelor.smartkids.photopicker.event.OnItemCheckListener;
import com.cyrelor.smartkids.photopicker.event.OnPhotoClickListener;
import com.dranoren.yunfu.R;
import com.dranoren.yunfu.base.BaseActivity;
import com.dranoren.yunfu.utils.Tools;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Lists the device's pictures, newest first, and lets the user pick up to EXTRA_MAX_COUNT of
 * them (or take one with the camera). "完成" returns their paths as an ArrayList<String> in
 * KEY_SELECTED_PHOTOS.
 */
public class PhotoPickerActivity extends BaseActivity {
    public static final String EXTRA_MAX_COUNT = "MAX_COUNT";
    public static final String EXTRA_SHOW_CAMERA = "SHOW_CAMERA";
    public static final String KEY_SELECTED_PHOTOS = "SELECTED_PHOTOS";
    /**
     * Request code that lets onActivityResult tell the camera's answer from any other result.
     */
    private static final int CAMERA_REQUEST = 1;
    private static final String KEY_CAMERA_PATH = "CAMERA_PATH";

    private int maxCount;
    private PhotoGridAdapter adapter;
    /**
     * Absolute path the camera is asked to write to; it is set before the camera starts and read
     * back in onActivityResult, so it is also kept in the saved state.
     */
    private String cameraPath;

    @Override
    protected int getLayoutId() {
        return R.layout.chat_picker_activity;
    }

    @Override
    protected void init(Bundle saveInstanceState) {
        maxCount = getIntent().getIntExtra(EXTRA_MAX_COUNT, 9);
        // Restores the path when the activity was recreated while the camera ran; without it the
        // camera's result could not be tied to a file.
        if (saveInstanceState != null) {
            cameraPath = saveInstanceState.getString(KEY_CAMERA_PATH);
        }
        setTitle("选择图片");
        GridView grid = (GridView) findViewById(R.id.gv_chat_picker);
        // Each cell is a third of the screen width; the caller decides whether a camera cell leads
        // the grid.
        adapter = new PhotoGridAdapter(this, loadPhotos(), getIntent().getBooleanExtra(EXTRA_SHOW_CAMERA, false),
                Tools.getScreenWidth(this) / 3);
        adapter.setOnItemCheckListener(new OnItemCheckListener() {
            @Override
            public boolean OnItemCheck(int position, Photo photo, boolean isCheck, int checkedNum) {
                // checkedNum is the count before the click and isCheck whether the picture is
                // already chosen, so total is the count the click would leave: with maxCount 9 and
                // 9 chosen, checking one more gives 10 and is refused, while unchecking gives 8
                // and is allowed.
                int total = checkedNum + (isCheck ? -1 : 1);
                if (total > maxCount) {
                    showShortToast("最多只能选择" + maxCount + "张图片");
                    // Returning false tells the adapter to leave the picture as it was.
                    return false;
                }
                showCount(total);
                return true;
            }
        });
        adapter.setOnCameraClickListener(new OnPhotoClickListener() {
            @Override
            public void onClick(View v, int position, boolean showGif) {
                takePhoto();
            }
        });
        grid.setAdapter(adapter);
        // Shows e.g. 完成(0/9) before anything is picked.
        showCount(0);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_CAMERA_PATH, cameraPath);
    }

    private void showCount(int count) {
        setActionBarRight("完成(" + count + "/" + maxCount + ")");
    }

    private List<Photo> loadPhotos() {
        List<Photo> photos = new ArrayList<>();
        // Only _ID and DATA are asked for, so column 0 is the id and column 1 the file path; empty
        // files are left out and the most recently added come first.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA},
                MediaStore.Images.Media.SIZE + " > 0", null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        // With no answer from the provider the grid is simply empty.
        if (cursor == null) {
            return photos;
        }
        while (cursor.moveToNext()) {
            String path = cursor.getString(1);
            // Rows with no path or whose file is gone are skipped, so every cell can be loaded
            // from disk.
            if (path != null && new File(path).exists()) {
                photos.add(new Photo(cursor.getInt(0), path));
            }
        }
        cursor.close();
        return photos;
    }

    private void takePhoto() {
        // Uses >= because the shot joins the selection on return: with 9 of 9 chosen there is no
        // room for it.
        if (adapter.getSelectedItemCount() >= maxCount) {
            showShortToast("最多只能选择" + maxCount + "张图片");
            return;
        }
        // The folder is made when missing; when it already exists mkdirs just returns false.
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        dir.mkdirs();
        // Names the file IMG_ plus the current time down to the second, with Locale.CHINA fixing
        // how the digits are formatted.
        cameraPath = new File(dir, "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA)
                .format(new Date()) + ".jpg").getAbsolutePath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraPath)));
        startActivityForResult(intent, CAMERA_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // cameraPath is null when no shot was started in this or the restored instance; every
        // other result goes on to the base class.
        if (requestCode == CAMERA_REQUEST && resultCode == RESULT_OK && cameraPath != null) {
            // Registers the new file so later media store queries list it.
            MediaScannerConnection.scanFile(this, new String[]{cameraPath}, null, null);
            // Photo equality goes by path only, so the id plays no part here; the shot is added
            // after whatever was already chosen.
            adapter.toggleSelection(new Photo(0, cameraPath));
            returnSelected();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void returnSelected() {
        ArrayList<String> paths = new ArrayList<>();
        // Paths keep the order in which the pictures were chosen.
        for (Photo photo : adapter.getSelectedPhotos()) {
            paths.add(photo.getPath());
        }
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(KEY_SELECTED_PHOTOS, paths));
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_main_toolbar_right) {
            // An empty selection is never returned; the user is asked to pick first.
            if (adapter.getSelectedItemCount() == 0) {
                showShortToast("请选择图片");
            } else {
                returnSelected();
            }
        }
    }
}
