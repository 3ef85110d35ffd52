/*
 * Renders a goods description, passed as an HTML fragment in the "goods_detail" argument, inside a
 * WebView. The fragment is wrapped in a minimal html/body shell and loaded as UTF-8 text/html.
 * When the argument is missing or empty, nothing is loaded and an error is logged.
 */
package com.dranoren.yunfu.ui.brand.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.base.BaseFragment;
import com.dranoren.yunfu.utils.log.Log;

public class GoodsDetailFragment extends BaseFragment {
    private final String TAG = GoodsDetailFragment.class.getSimpleName();
    private WebView webView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_goods_detail, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPageName = "商品详情";
        webView = (WebView) view.findViewById(R.id.wv_goods_detail_more);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        WebSettings settings = webView.getSettings();
        // The WebView is refused access to file URLs and content-provider URLs.
        settings.setAllowFileAccess(false);
        settings.setAllowContentAccess(false);
        // 缩放至屏幕的大小
        settings.setUseWideViewPort(true);
        // Together with wide-viewport mode, overview mode zooms out at first so a page wider than
        // the screen fits its width.
        settings.setLoadWithOverviewMode(true);
        // Pinch zoom works through the built-in controls, while the on-screen zoom buttons stay
        // hidden.
        settings.setSupportZoom(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setJavaScriptEnabled(true);
        settings.setDisplayZoomControls(false);
        settings.setBuiltInZoomControls(true);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // For a description "<p>x</p>", the loaded document is
            // "<html><head></head><body><p>x</p></body></html>".
            String preview = "<html><head></head><body>";
            String descri = bundle.getString("goods_detail");
            if (!TextUtils.isEmpty(descri)) {
                descri = preview + descri + "</body></html>";
                webView.loadDataWithBaseURL("", descri, "text/html", "UTF-8", null);
            } else {
                Log.e(TAG, "detail is null");
            }
        }
    }
}
