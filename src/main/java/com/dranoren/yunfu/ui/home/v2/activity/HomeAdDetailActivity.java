/*
 * Shows a home ad's web page: newInstance stores the address in the ad_url extra, and init reads
 * it back and loads it into a WebView with JavaScript on, file access off, and pinch zoom without
 * on-screen controls.
 */
package com.dranoren.yunfu.ui.home.v2.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.base.BaseActivity;

/**
 * Description: 首页广告跳转，加载网页
 * FileName : HomeAdDetailActivity.java
 */
public class HomeAdDetailActivity extends BaseActivity {
    private WebView webView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home_ad_detail;
    }

    @Override
    protected void init(Bundle saveInstanceState) {
        mPageName = "广告详情页";
        setTitle("");

        webView = (WebView) findViewById(R.id.wb_ad);
        WebSettings settings = webView.getSettings();
        settings.setAllowFileAccess(false);   // 是否允许访问文件
        // File URLs may neither read other files nor reach any origin.
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);    // 支持缩放
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setJavaScriptEnabled(true);
        settings.setDisplayZoomControls(false);  // 不显示缩放控件
        settings.setBuiltInZoomControls(true); // 设置动态缩放
        if (getIntent() != null) {
            // Null when the caller omitted the extra.
            String imgUrl = getIntent().getStringExtra("ad_url");
            webView.loadUrl(imgUrl);
            // Returning the default result keeps link navigation inside this WebView instead of
            // handing it to another app.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            });
        } else {
            showShortToast("传参出错");
        }

    }

    /**
     * Empty; this screen handles no clicks of its own.
     */
    @Override
    public void onClick(View v) {

    }

    public static void newInstance(Context mContext, String url) {
        Intent intent = new Intent(mContext, HomeAdDetailActivity.class);
        intent.putExtra("ad_url", url);
        mContext.startActivity(intent);
    }
}
