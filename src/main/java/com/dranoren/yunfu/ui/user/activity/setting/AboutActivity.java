/*
 * A static about screen that supplies its layout resource and sets the page name and title; it
 * registers no click handlers, so onClick does nothing.
 */
package com.dranoren.yunfu.ui.user.activity.setting;

import android.os.Bundle;
import android.view.View;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.base.BaseActivity;

/**
 * 关于我们
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    protected void init(Bundle saveInstanceState) {
        mPageName = "关于我们";
        setTitle("关于我们");

    }

    @Override
    public void onClick(View v) {

    }
}
