/*
 * Sets up the unpaid tab with status 0. It registers the shared receiver on the application
 * context for this tab's own broadcast action.
 */
package com.dranoren.yunfu.ui.order.fragment;

import android.content.IntentFilter;

import com.dranoren.yunfu.base.BaseApplication;

public class UnpayOrderFragment extends OrderBaseFragment {
    @Override
    void initData() {
        mPageName = "未付款订单页";
        status = 0;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dranoren.order.request.unpay");

        BaseApplication.getContext(). registerReceiver(receiver, intentFilter);
    }
}
