/*
 * Sets up the awaiting-shipment tab with status 1. It registers the shared receiver on the
 * application context for this tab's own broadcast action.
 */
package com.dranoren.yunfu.ui.order.fragment;

import android.content.IntentFilter;

import com.dranoren.yunfu.base.BaseApplication;

public class DeliverOrderFragment extends OrderBaseFragment {
    @Override
    void initData() {
        mPageName = "待发货订单页";
        status = 1;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dranoren.order.request.deliver");
        BaseApplication.getContext(). registerReceiver(receiver, intentFilter);
    }
}
