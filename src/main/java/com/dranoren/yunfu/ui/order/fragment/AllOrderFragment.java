/*
 * Sets up the all-orders tab with status -1. It registers the shared receiver on the application
 * context for this tab's own broadcast action.
 */
package com.dranoren.yunfu.ui.order.fragment;

import android.content.IntentFilter;

import com.dranoren.yunfu.base.BaseApplication;

public class AllOrderFragment extends OrderBaseFragment {
    @Override
    void initData() {
        mPageName = "全部订单页";
        status = -1;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dranoren.order.request.all");
        BaseApplication.getContext(). registerReceiver(receiver, intentFilter);
    }
}
