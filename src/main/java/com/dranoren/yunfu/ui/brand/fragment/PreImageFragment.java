/*
 * Shows one image at full screen with pinch zoom and a "position / total" label, and closes its
 * activity on a single tap. newInstance packs the image address, zero-based position, total count
 * and a local flag into the fragment arguments. onActivityCreated reads them back and picks a
 * file, web or upload-folder Uri. It then loads the image through Fresco at screen size. The view
 * lookups rely on onCreateView having already returned the inflated layout, since getView() is
 * used directly.
 */
package com.dranoren.yunfu.ui.brand.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.base.BaseFragment;
import com.dranoren.yunfu.base.Constants;
import com.dranoren.yunfu.utils.Tools;
import com.dranoren.yunfu.widget.zoomable.ZoomableDraweeView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

public class PreImageFragment extends BaseFragment {
    private ZoomableDraweeView zoomableDraweeView;
    private TextView tvPos;
    private final String TAG = PreImageFragment.class.getSimpleName();

    /**
     * The four argument keys must match the ones read in onActivityCreated. currentPos is
     * zero-based, because the label adds one to it.
     */
    public static PreImageFragment newInstance(String imgUrl, int currentPos, int countPager, boolean isLocal) {
        PreImageFragment fragment = new PreImageFragment();
        Bundle bundle = new Bundle();
        bundle.putString("img_url", imgUrl);
        bundle.putInt("current_pos", currentPos);
        bundle.putInt("count_pager", countPager);
        bundle.putBoolean("is_local", isLocal);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_preimage, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView() is not null here because onCreateView always returns the inflated layout
        // before this callback runs.
        zoomableDraweeView = (ZoomableDraweeView) getView().findViewById(R.id.zdv_pre);
        tvPos = (TextView) getView().findViewById(R.id.tv_pre_pager);
        Bundle bundle = getArguments();
        String url = bundle.getString("img_url");
        int currentPos = bundle.getInt("current_pos");
        int countPager = bundle.getInt("count_pager");
        Uri uri;
        // A local url is used as an absolute file path (a chat picture's web address as it is); a
        // remote one is a relative name appended to the product upload folder.
        if (bundle.getBoolean("is_local", false)) {
            uri = Uri.parse(url.startsWith("http") ? url : "file://" + url);
        } else {
            uri = Uri.parse(Constants.ImageResource.GOODS_IMG_URL + url);
        }
        // Resizing to the screen's width and height keeps the decoded bitmap no larger than the
        // display. Auto-rotate applies the image's EXIF orientation. With progressive rendering
        // off, the image appears only once fully decoded.
        ImageRequest imageRequest = ImageRequestBuilder
                .newBuilderWithSource(uri)
                .setAutoRotateEnabled(true)
                .setLocalThumbnailPreviewsEnabled(true)
                .setProgressiveRenderingEnabled(false)
                .setResizeOptions(new ResizeOptions(Tools.getScreenWidth(getActivity()), Tools.getScreenHeight(getActivity())))
                .build();
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(imageRequest)
                .build();
        zoomableDraweeView.setController(controller);
        // The shown position is one-based: currentPos 0 with countPager 5 reads "1 / 5".
        tvPos.setText((currentPos + 1) + " / " + countPager);
        //单击监听
        zoomableDraweeView.setTapListener(new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // A tap can arrive after the fragment is detached, when getActivity() returns
                // null, so finish is guarded.
                if (getActivity() != null) {
                    getActivity().finish();
                }
                // Returning true marks the tap as consumed.
                return true;
            }
        });
    }
}
