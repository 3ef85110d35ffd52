/*
 * Shows a web page in a WebView built at runtime from the "web_url" extra, and lets the page's
 * script call back into the app through JsInterface to open the apply or login screen, read the
 * stored user id, play a video or start a share. A share runs in steps: showShareView stores the
 * title, text, image, link and shareTag, then posts to handler. handler sets the Umeng wait dialog
 * and opens the share popup. Choosing a platform sets sharePlatform and calls getCoupon, which
 * sends the home or detail share request. Only a non-empty server reply leads handleShareAction to
 * send the share. onDestroy tears down the WebView and releases Config.dialog.
 */
package com.dranoren.yunfu.ui.home.v2.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.base.BaseActivity;
import com.dranoren.yunfu.db.DBContent;
import com.dranoren.yunfu.model.BaseModel;
import com.dranoren.yunfu.network.OkHttpClientManager;
import com.dranoren.yunfu.ui.login.LoginActivity;
import com.dranoren.yunfu.ui.user.activity.ApplyModelActivity;
import com.dranoren.yunfu.utils.SPCache;
import com.dranoren.yunfu.utils.Tools;
import com.dranoren.yunfu.utils.log.Log;
import com.dranoren.yunfu.widget.WaitDialog;
import com.dranoren.yunfu.widget.sharedPop.PopupWindowForSharedBoard;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.social.UMPlatformData;
import com.umeng.socialize.Config;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * 模特大赛首页
 */

public class ModelHomeActivity extends BaseActivity {

    private final String TAG = ModelHomeActivity.class.getSimpleName();
    /**
     * Share target link built in showShareView, possibly with a share parameter appended;
     * handleShareAction passes it to withTargetUrl.
     */
    private String url = "";
    private FrameLayout flContainer;
    private WebView webView;
    private String webUrl;
    private String userId;
    /**
     * Login name read from the local user table in init; it stays null when no user id is stored
     * or no row matches.
     */
    private String userName;
    private String shareContent;
    private String shareTitle;
    private String modelId;
    private UMImage shareimgUrl = null;
    /**
     * Replaced by a new popup on every getForPopBoard call.
     */
    private PopupWindowForSharedBoard pw;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_model_home;
    }

    @Override
    protected void init(Bundle saveInstanceState) {

        mPageName = "模特大赛页";

        setTitle("模特大赛");

        // An empty id means no stored user, so the database lookup below is skipped and userName
        // stays null.
        userId = SPCache.getString("user_id", "").toString();

        if (!TextUtils.isEmpty(userId)) {
            // Looks up the user_login column for this user id; only the first matching row is
            // read.
            Cursor cursor = getContentResolver().query(DBContent.DBUser.CONTENT_URI,
                    new String[] {"user_login"},
                    "user_id = ?", new String[] {userId}, null);

            if (cursor.moveToFirst()) {
                userName = cursor.getString(cursor.getColumnIndex("user_login"));
            }
            cursor.close();
        }

        flContainer = (FrameLayout) findViewById(R.id.fl_container);

        // On a fresh activity the field is still null, so a new WebView is normally created here.
        if (webView != null) {
            Log.e(TAG, "webView is not null");
        } else {
            webView = new WebView(this);
        }

        // The view is placed in the container so destroyWebView can detach it later.
        flContainer.addView(webView);

        // 去掉滚动条
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);

        // Set by newInstance; the page to load comes only from this extra.
        webUrl = getIntent().getStringExtra("web_url");

        //声明webSettings子类
        WebSettings webSettings = webView.getSettings();

        //设置js可以直接打开窗口，如window.open()
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //允许访问本地文件
        webSettings.setAllowFileAccess(true);
        //支持viewport宽度设置
        webSettings.setUseWideViewPort(true);
        //设置WebView是否使用预览模式加载界面。
        webSettings.setLoadWithOverviewMode(true);
        //设置是否支持缩放
        webSettings.setSupportZoom(true);
        //开启JavaScript支持
        webSettings.setJavaScriptEnabled(true);
        // 隐藏缩放控件
        webSettings.setDisplayZoomControls(false);

        // 开启内置缩放
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);//默认情况下缓存

        //设置WebView默认加载的屏幕显示比例
        DisplayMetrics metrics = new DisplayMetrics();
        ModelHomeActivity.this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int mDensity = metrics.densityDpi;
        // Chooses the default zoom from densityDpi: three fixed values and DENSITY_XHIGH and
        // DENSITY_TV map to FAR, MEDIUM or CLOSE, and any other density falls back to MEDIUM, so a
        // density equal to DENSITY_TV gives FAR.
        if (mDensity == 240) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        }
        else if (mDensity == 160) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        }
        else if (mDensity == 120) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        }

        else if (mDensity == DisplayMetrics.DENSITY_XHIGH) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        }
        else if (mDensity == DisplayMetrics.DENSITY_TV) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        }
        else {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        }

        //通过addJavascriptInterface()将Java对象映射到JS对象
        //参数1：Java对象
        //参数2：Javascript对象名
        webView.addJavascriptInterface(new JsInterface(this), "JsInterface");
        Log.e(TAG, "webView url : " + webUrl + ", userId : " + userId + "!!!");
        //加载需要显示的网页
        webView.loadUrl(webUrl);
        webView.setWebChromeClient(new WebChromeClient());
        // Links with the infun: scheme are swallowed by returning true, so the WebView does not
        // load them; every other link gets the default WebViewClient handling.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.e(TAG, "webView url : " + url);
                // 拦截infun:协议
                if (url.startsWith("infun:")) {
                    return true;
                }
                // 其他的URL都可以正常加载
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        // A back key press is consumed only when the WebView has history to go back to; otherwise
        // false is returned and the key reaches the activity.
        webView.setOnKeyListener(new View.OnKeyListener()
        { // webview can go back
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean ret = false;
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getAction() == KeyEvent.ACTION_DOWN
                        && webView.canGoBack())
                {
                    if (webView.canGoBack())
                    {
                        webView.goBack();
                    }
                    else
                    {
                        finish();
                    }
                    ret = true;
                }
                return ret;
            }
        });

        initShareData();
    }

    /**
     * On API 23 and above the listed runtime permissions are requested under REQUEST_PERM; below
     * 23 nothing is requested.
     */
    private void initShareData() {
        if (Build.VERSION.SDK_INT >= 23) {
            String[] mPermissionList = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.CALL_PHONE, Manifest.permission.READ_LOGS,
                    Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.SET_DEBUG_APP, Manifest.permission.SYSTEM_ALERT_WINDOW,
                    Manifest.permission.GET_ACCOUNTS, Manifest.permission.WRITE_APN_SETTINGS};
            ActivityCompat.requestPermissions(this, mPermissionList, REQUEST_PERM);
        }
    }

    private static final int REQUEST_PERM = 100;

    /**
     * Created once and handed to the share library through Config.dialog; onDestroy clears that
     * reference.
     */
    private WaitDialog dialog;

    /**
     * Builds the WaitDialog on first use only, so the cancel listener is attached once; cancelling
     * it calls cancelRequest. Config.dialog is assigned on every call, so the library uses this
     * activity's dialog while a share is running.
     */
    private void updateYouMengProgress() {
        if (dialog == null) {
            dialog = new WaitDialog(this);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    cancelRequest();
                }
            });
        }
        Config.dialog = dialog;
    }

    /**
     * Dims the window to 0.4 while the popup is open; the dismiss listener sets it back. Each of
     * the four buttons closes the popup, records its platform code and then calls getCoupon.
     */
    private void getForPopBoard() {

        // 实例化分享弹窗
        pw = new PopupWindowForSharedBoard(this);
        backgroundAlpha(0.4f);
        pw.setOnDismissListener(new poponDismissListener());

        pw.setOnQQListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                pw.dismiss();

                Log.e(TAG, "userId : " + userId);

                sharePlatform = 0;

                getCoupon();
            }
        });
        pw.setOnQZONEListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                pw.dismiss();

                sharePlatform = 1;

                getCoupon();
            }
        });
        pw.setOnWECHATListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                pw.dismiss();

                sharePlatform = 2;

                getCoupon();
            }
        });
        pw.setOnWXCIRCLEListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                pw.dismiss();
                sharePlatform = 3;

                getCoupon();
            }
        });

        // 显示分享弹窗
        pw.show(this);
    }

    /**
     * Restores full window alpha on every dismissal, including the one each platform button
     * triggers.
     */
    class poponDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {

            backgroundAlpha(1f);
        }

    }

    /**
     * Read by handleShareAction after the server reply arrives, so it must be set before getCoupon
     * runs.
     */
    private int sharePlatform = 0; // 0代表qq,1代表qzone,2代表wechat,3代表wechat_circle

    /**
     * A shareTag of 0 sends the home-page share request; any other value sends the detail request
     * with the stored modelId.
     */
    private void getCoupon() {

        if (shareTag == 0) {
            // 模特大赛首页分享

            sendModelHomeShareRequest();
        } else {
            // 模特大赛详情页分享

            sendModelDetailShareRequest();
        }
    }

    /**
     * Changes the alpha of the whole activity window and sets FLAG_DIM_BEHIND; 0.4 dims it and 1
     * makes it fully opaque again.
     */
    public void backgroundAlpha(float bgAlpha) {

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results are also passed to UMShareAPI, because share flows started through
        // ShareAction come back to this activity.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onBackPressed() {
        // Back first moves through the page history; the activity closes only when no earlier page
        // is left.
        if (webView.canGoBack()){
            webView.goBack();
        } else {

            finish();
        }

    }

    private class JsInterface {
        private Context mContext;

        public JsInterface(Context context) {
            this.mContext = context;
        }

        /** 跳转到报名页 */
        @JavascriptInterface
        public void skipHomeApply() {
            Intent intent = new Intent(mContext, ApplyModelActivity.class);
            mContext.startActivity(intent);
        }

        @JavascriptInterface
        public String getUserId() {
            // Reads the cache on each call, so a login made after the page loaded is seen; returns
            // "" when no id is stored.
            return SPCache.getString("user_id", "");
        }



        @JavascriptInterface
        public void skipLogin() {
            Intent intent = new Intent(mContext, LoginActivity.class);
            mContext.startActivity(intent);
        }

        @JavascriptInterface
        public void showShareView(String title, String content,String imgUrl, String targetUrl, String modelId, int shareTag) {


            // Adds share=userName with "?" or "&", depending on whether the link already has a
            // query. For example, "page?id=5" with user "amy" becomes "page?id=5&share=amy", and
            // "page" becomes "page?share=amy". Without a user name the link is left unchanged.
            url = TextUtils.isEmpty(userName) ? targetUrl
                    : targetUrl + (targetUrl.contains("?") ? "&" : "?") + "share=" + userName;
            shareTitle = title;
            shareContent = content;
            shareimgUrl = new UMImage(ModelHomeActivity.this, imgUrl);
            ModelHomeActivity.this.shareTag = shareTag;
            ModelHomeActivity.this.modelId = modelId;

            Log.e(TAG, "url : " + url + ", shareTitle : " + shareTitle + ", shareContent : " + shareContent + ", shareUrl : "
                    + imgUrl + " ,modelId : " + modelId + " !!, shareTag : " + shareTag);
            // The popup has to be built on the UI thread, so the work is handed to handler rather
            // than done on the bridge thread.
            handler.sendEmptyMessage(0);
        }

        @JavascriptInterface
        public void showVideoPlay(String url) {

            Log.e(TAG, "show video player");
            Log.e(TAG, "video url : " + url);
            Uri uri = Uri.parse(url);
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            it.setDataAndType(uri, "video/*");
            mContext.startActivity(it);
        }

        @JavascriptInterface
        public int getNavigationBarHeight() {

            return Tools.getNavigationBarHeight(mContext);
        }

    }

    /**
     * Created while the activity is being built on the main thread, so handleMessage runs there.
     * The message content is ignored, and every message sets the dialog and opens the share popup.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            updateYouMengProgress();
            getForPopBoard();

        }
    };

    /**
     * Shows a toast for each share outcome, with the platform name at the front.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            showShortToast(platform + " 分享成功啦");
        }


        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            showShortToast(platform + " 分享失败啦");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {

            showShortToast(platform + " 分享取消了");
        }
    };

    /**
     * Set from page script in showShareView: 0 marks a home-page share, any other value a model
     * detail share.
     */
    private int shareTag = 0;

    private void handleShareAction() {

            // Each case records a social analytics event for userId with MobclickAgent, then
            // shares the stored title, text, image and link to the matching platform. A value
            // outside 0–3 does nothing.
            switch (sharePlatform) {

                case 0 : // qq

                    UMPlatformData qqPlatform = new UMPlatformData(UMPlatformData.UMedia.TENCENT_QQ, userId);
                    MobclickAgent.onSocialEvent(this, qqPlatform);

                    new ShareAction((ModelHomeActivity) this).setPlatform(SHARE_MEDIA.QQ).setCallback(umShareListener)
                            .withTitle(shareTitle)
                            .withText(shareContent)
                            .withMedia(shareimgUrl)
                            .withTargetUrl(url)
                            .share();

                    break;
                case 1 : // qzone

                    UMPlatformData qzonePlatform = new UMPlatformData(UMPlatformData.UMedia.TENCENT_QZONE, userId);
                    MobclickAgent.onSocialEvent(this, qzonePlatform);

                    new ShareAction((ModelHomeActivity) this).setPlatform(SHARE_MEDIA.QZONE).setCallback(umShareListener)
                            .withTitle(shareTitle)
                            .withText(shareContent)
                            .withMedia(shareimgUrl)
                            .withTargetUrl(url)
                            .share();
                    break;

                case 2 : // wechat

                    UMPlatformData wxPlatform = new UMPlatformData(UMPlatformData.UMedia.WEIXIN_FRIENDS, userId);
                    MobclickAgent.onSocialEvent(this, wxPlatform);

                    new ShareAction((ModelHomeActivity) this).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(umShareListener)
                            .withTitle(shareTitle)
                            .withText(shareContent)
                            .withMedia(shareimgUrl)
                            .withTargetUrl(url)
                            .share();
                    break;

                case 3 : // wechat_circle

                    UMPlatformData platform = new UMPlatformData(UMPlatformData.UMedia.WEIXIN_CIRCLE, userId);
                    MobclickAgent.onSocialEvent(this, platform);

                    new ShareAction((ModelHomeActivity) this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(umShareListener)
                            .withTitle(shareTitle)
                            .withText(shareContent)
                            .withMedia(shareimgUrl)
                            .withTargetUrl(url)
                            .share();
                    break;
            }

    }

    /**
     * The share is sent only when the reply carries non-empty data, and that data is also shown as
     * a toast. A null or empty reply closes the dialog and shares nothing. On an error only the
     * error text is shown.
     */
    private void sendModelHomeShareRequest() {

        showWaitDialog();

        BaseModel.sendModelHomeShareRequest(userId, new OkHttpClientManager.ResultCallback<BaseModel>() {
            @Override
            public void onError(Request request, String e) {

                hideWaitDialog();

                showShortToast(e);
            }

            @Override
            public void onResponse(BaseModel response) {

                hideWaitDialog();

                if (response == null || TextUtils.isEmpty(response.getData())) {

                    return;
                }

                showShortToast(response.getData());

                handleShareAction();

            }
        });
    }

    /**
     * Works like the home-page request but also sends modelId, the id stored by the last
     * showShareView call.
     */
    private void sendModelDetailShareRequest() {

        showWaitDialog();

        BaseModel.sendModelDetailShareRequest(userId, modelId, new OkHttpClientManager.ResultCallback<BaseModel>() {
            @Override
            public void onError(Request request, String e) {

                hideWaitDialog();

                showShortToast(e);
            }

            @Override
            public void onResponse(BaseModel response) {

                hideWaitDialog();

                if (response == null || TextUtils.isEmpty(response.getData())) {

                    return;
                }

                showShortToast(response.getData());

                handleShareAction();

            }
        });
    }

    /**
     * Starts this screen with the page address in the "web_url" extra that init reads.
     */
    public static void newInstance(Context context, String url) {
        Intent intent = new Intent(context, ModelHomeActivity.class);
        intent.putExtra("web_url", url);
        context.startActivity(intent);
    }


    @Override
    protected void onDestroy() {
        // The WebView is torn down before the base class finishes destroying the activity.
        destroyWebView();
        super.onDestroy();
        // Config.dialog is cleared only when it still holds this activity's dialog, so a dialog
        // set by another screen is left alone.
        if (Config.dialog == dialog) {
            Config.dialog = null;
        }
    }

    public void destroyWebView() {

        // Detaches the WebView from the layout before destroying it; flContainer is set in init,
        // so init must have run first.
        flContainer.removeAllViews();

        if (webView != null) {

            webView.removeAllViews();
            webView.destroy();
        }
    }
}
