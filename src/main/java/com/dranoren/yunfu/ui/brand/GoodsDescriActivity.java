/*
 * Shows a product description, an HTML fragment passed in the intent, in a WebView after wrapping
 * it in a minimal page, with pinch zoom and the page fitted to the screen width. A downward drag
 * that both starts and ends with the content scrolled to the top closes the screen with a custom
 * transition. The touch-down position and the at-top flag are carried from ACTION_DOWN to
 * ACTION_UP in two fields.
 */
package com.dranoren.yunfu.ui.brand;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.base.BaseActivity;
import com.dranoren.yunfu.utils.log.Log;

public class GoodsDescriActivity extends BaseActivity {
    private WebView webView;
    private final String TAG = GoodsDescriActivity.class.getSimpleName();
    /**
     * Both are set on ACTION_DOWN and read on ACTION_UP of the same gesture.
     */
    private float oldY;
    private boolean topOnDown;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_goods_descri;
    }

    @Override
    protected void init(Bundle saveInstanceState) {
        mPageName = "商品详情";
        setTitle("商品详情");
        webView = (WebView) findViewById(R.id.wv_goods_descri);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        WebSettings settings = webView.getSettings();
        // File and content access are turned off, while scripts and script-opened windows are
        // allowed.
        settings.setAllowFileAccess(false);
        settings.setAllowContentAccess(false);
        // Wide viewport together with overview mode fits the page width to the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setJavaScriptEnabled(true);
        settings.setDisplayZoomControls(false);//隐藏缩放按钮
        // Pinch zoom keeps working while the on-screen buttons stay hidden.
        settings.setBuiltInZoomControls(true);

        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                // Example: "<p>x</p>" becomes "<html><head></head><body><p>x</p></body></html>",
                // loaded with an empty base URL and no history URL.
                String preview = "<html><head></head><body>";
                String descri = bundle.getString("goods_descri");
                // A missing or empty description is only logged, so the page stays blank.
                if (!TextUtils.isEmpty(descri)) {
                    descri = preview + descri + "</body></html>";
                    webView.loadDataWithBaseURL("", descri, "text/html", "UTF-8", null);
                } else {
                    Log.e(TAG, "detail is null");
                }
            }
        }

        // Pulling down while already at the top closes the page
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        oldY = event.getY();
                        // Records whether the gesture began with the content scrolled to the top.
                        topOnDown = webView.getScrollY() == 0;
                        break;
                    case MotionEvent.ACTION_UP:
                        if(topOnDown && webView.getScrollY() == 0) {
                            // A positive difference means the finger moved down; for example, down
                            // at y=100 and up at y=160 gives 60, which closes the page, and any
                            // positive amount counts.
                            if (event.getY() - oldY > 0) {
                                finish();
                                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                            }
                        }
                        break;
                }
                // Returning false still lets the WebView handle every event for scrolling and
                // zooming.
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * The goods_descri extra written here is the one init reads.
     */
    public static void newInstance(Context context, String descri) {
        Intent intent = new Intent(context, GoodsDescriActivity.class);
        intent.putExtra("goods_descri", descri);
        context.startActivity(intent);
    }
}
