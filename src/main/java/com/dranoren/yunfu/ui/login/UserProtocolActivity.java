/*
 * Shows the user agreement. It fetches the agreement through BaseModel.sendUserProtocolRequest,
 * keeps a wait dialog up until the request returns, and loads the returned HTML into a WebView
 * with its scrollbars hidden. On error it shows only a toast and the page stays empty.
 */
package com.dranoren.yunfu.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.base.BaseActivity;
import com.dranoren.yunfu.model.BaseModel;
import com.dranoren.yunfu.network.OkHttpClientManager;
import com.squareup.okhttp.Request;

public class UserProtocolActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_protocol;
    }

    @Override
    protected void init(Bundle saveInstanceState) {
        mPageName = "用户协议";
        setTitle("用户协议");

        // Final so that the response callback can load content into it.
        final WebView webView = (WebView) findViewById(R.id.wv_user_protocol);
        webView.setHorizontalScrollBarEnabled(false);// 水平不显示
        webView.setVerticalScrollBarEnabled(false); // 垂直不显示
        showWaitDialog();
        BaseModel.sendUserProtocolRequest(new OkHttpClientManager.ResultCallback<BaseModel>() {
            @Override
            public void onError(Request request, String e) {
                hideWaitDialog();
                showShortToast(e);
            }

            @Override
            public void onResponse(BaseModel response) {
                hideWaitDialog();
                // The response data is treated as a UTF-8 HTML string; the base URL is empty and
                // no history URL is given.
                webView.loadDataWithBaseURL("", response.getData(), "text/html", "UTF-8", null);
            }
        });


    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Uses a plain startActivity because this screen returns no result.
     */
    public static void newInstance(Context context) {
        Intent intent = new Intent(context, UserProtocolActivity.class);
        context.startActivity(intent);
    }
}
