// Stand-in for com.umeng.socialize.ShareAction (Umeng's share SDK is not served by any registry).
// No share service (QQ, WeChat) runs here, so share() shares nothing and tells the callback so
// through onError, on the main thread, as the SDK reports its outcome.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareAction {

    private SHARE_MEDIA platform;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public ShareAction withTitle(String title) {
        return this;
    }

    public ShareAction withText(String text) {
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        return this;
    }

    public ShareAction withTargetUrl(String url) {
        return this;
    }

    public void share() {
        if (listener == null) {
            return;
        }
        final SHARE_MEDIA shared = platform;
        final UMShareListener callback = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onError(shared, new UnsupportedOperationException("没有可用的分享服务"));
            }
        });
    }
}
