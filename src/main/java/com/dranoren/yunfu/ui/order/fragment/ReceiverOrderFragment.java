/*
 * Sets up the awaiting-receipt tab with status 2. It registers the shared receiver on the
 * application context for this tab's own broadcast action.
 */
package com.dranoren.yunfu.ui.order.fragment;

import android.content.IntentFilter;

import com.dranoren.yunfu.base.BaseApplication;

public class ReceiverOrderFragment extends OrderBaseFragment {
    @Override
    void initData() {
        mPageName = "待收货订单页";
        status = 2;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dranoren.order.request.receiver");
        BaseApplication.getContext(). registerReceiver(receiver, intentFilter);
    }
}
