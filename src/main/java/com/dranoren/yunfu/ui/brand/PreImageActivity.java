/*
 * Shows a swipeable set of product images starting at a chosen index and saves the image on screen
 * into the device's public Pictures folder. The launch helpers put the names list, start index and
 * an optional local flag into the Intent, and init reads them back to build the pager and decide
 * whether the save button shows. The current page index is tracked in pos, which onClick uses to
 * build the image URL and the file name. Save results come back through the handler, which hides
 * the wait dialog and shows a toast.
 */
package com.dranoren.yunfu.ui.brand;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.base.BaseActivity;
import com.dranoren.yunfu.base.Constants;
import com.dranoren.yunfu.ui.brand.adapter.PreImgeAdapter;
import com.dranoren.yunfu.utils.Tools;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class PreImageActivity extends BaseActivity {
    private final String TAG = PreImageActivity.class.getSimpleName();
    private ViewPager vp;
    private ArrayList<String> data;
    private PreImgeAdapter adapter;
    private int pos;
    private FloatingActionButton fab;

    private float x;
    private float offX;

    /**
     * Message 0 reports a failed save and 1 a successful one; any other code only hides the wait
     * dialog.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            hideWaitDialog();
            switch (msg.what){
                case 0:
                    showToast("图片保存出错啦...");
                    break;
                case 1:
                    showToast("图片保存成功");
                    break;
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pre_image_actiivity;
    }

    @Override
    protected void init(Bundle saveInstanceState) {
        // The pager shows the images and the floating button triggers the save.
        vp = (ViewPager)findViewById(R.id.vp_preimage);
        fab = (FloatingActionButton)findViewById(R.id.fab_preimage_save);
        if (getIntent() != null){
            // These extra keys must match the ones written by the two newInstance helpers below.
            data = getIntent().getStringArrayListExtra("pre_img");
            pos = getIntent().getIntExtra("img_pos", 0);
            boolean isLocal = getIntent().getBooleanExtra("is_local", false);
            // For local images the save button is hidden, so onClick is reached only for remote
            // images.
            if (isLocal){
                fab.setVisibility(View.GONE);
            }
            adapter = new PreImgeAdapter(getSupportFragmentManager(), data, isLocal);
            vp.setAdapter(adapter);
            // Without this the pager would open on page 0 instead of the image the caller picked.
            vp.setCurrentItem(pos);
        }else {
            showShortToast("传参出错");
        }

        fab.setOnClickListener(this);
        vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Kept in step with swiping so that a save acts on the page the user is looking
                // at.
                pos = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // The dialog stays up until the handler processes message 0 or 1, or until the early
        // return for an existing file hides it directly.
        showWaitDialog();
        //保存图片
        Uri uri = Uri.parse(Constants.ImageResource.GOODS_IMG_URL + data.get(pos));
        ImageRequest imageRequest = ImageRequestBuilder
                .newBuilderWithSource(uri)
                .setAutoRotateEnabled(true)
                .setLocalThumbnailPreviewsEnabled(true)
                .setProgressiveRenderingEnabled(false)
                .setResizeOptions(new ResizeOptions(Tools.getScreenWidth(this), Tools.getScreenHeight(this))).build();
        DataSource<CloseableReference<CloseableImage>> dataSource = Fresco.getImagePipeline().fetchDecodedImage(
                imageRequest, "fresco");
        CloseableReference<CloseableImage> imageReference = null;
        try {
            // getResult does not wait: it gives whatever the data source has at this moment, and
            // null if nothing is ready yet.
            imageReference = dataSource.getResult();
            // Only a decoded bitmap is written: the picture on screen, which the memory cache holds.
            // Anything else (not shown yet) is reported as a failure.
            if (imageReference != null &&  (imageReference.get() instanceof CloseableBitmap)) {
                Bitmap bitmap = ((CloseableBitmap) imageReference.get()).getUnderlyingBitmap();
                //写入Pic
                File destDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "YunfuPics");
                if (!destDir.exists()){
                    destDir.mkdir();
                }
                String destDirpPath = data.get(pos) + ".jpg";
                File tmpfile = new File(destDir, destDirpPath);
                // An image saved before is not overwritten; the user is told it already exists.
                if (tmpfile.exists()){
                    hideWaitDialog();
                    showShortToast("图片已存在");
                    return;
                }

                FileOutputStream fout = null;
                try {
                    fout = new FileOutputStream(tmpfile);
                    // Quality 100 is the highest JPEG setting, so the saved file keeps as much
                    // detail as the bitmap holds.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);
                    fout.flush();
                    fout.close();
                } catch (IOException e) {
                    // On a write error the method returns before the media scan, so no broken file
                    // is announced to the gallery.
                    handler.sendEmptyMessage(0);
                    e.printStackTrace();
                    return;
                }
                //更新系统图库
                Intent intent = new Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.parse("file://" + tmpfile.getAbsolutePath()));
                sendBroadcast(intent);
                handler.sendEmptyMessage(1);
            } else {
                handler.sendEmptyMessage(0);
            }

        }finally {
            // Both the data source and the image reference are released on every path, including
            // the early returns, so the pipeline can free the bitmap.
            dataSource.close();
            if (imageReference != null) {
                CloseableReference.closeSafely(imageReference);
            }
        }


    }

    /**
     * Opens the viewer for remote images; with no "is_local" extra the flag reads false, so the
     * save button is shown.
     */
    public static void newInstance(Context context, ArrayList<String> data , int pos){
        Intent intent = new Intent(context , PreImageActivity.class);
        intent.putStringArrayListExtra("pre_img", data);
        intent.putExtra("img_pos", pos);
        context.startActivity(intent);
    }

    /**
     * Same as above, but isLocal true hides the save button.
     */
    public static void newInstance(Context context, ArrayList<String> data , int pos ,boolean isLocal){
        Intent intent = new Intent(context , PreImageActivity.class);
        intent.putStringArrayListExtra("pre_img", data);
        intent.putExtra("img_pos", pos);
        intent.putExtra("is_local", isLocal);
        context.startActivity(intent);
    }
}
