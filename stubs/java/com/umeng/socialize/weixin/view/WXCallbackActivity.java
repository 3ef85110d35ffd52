// Stand-in for com.umeng.socialize.weixin.view.WXCallbackActivity (Umeng's share SDK is not served
// by any registry): the Activity WeChat calls back after a share. No WeChat runs here to hand it a
// result, so it closes at once.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
