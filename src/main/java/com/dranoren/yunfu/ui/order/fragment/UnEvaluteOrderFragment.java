/*
 * Sets up the awaiting-review tab with status 3. It registers the shared receiver on the
 * application context for the exact action string below.
 */
package com.dranoren.yunfu.ui.order.fragment;

import android.content.IntentFilter;

import com.dranoren.yunfu.base.BaseApplication;

public class UnEvaluteOrderFragment extends OrderBaseFragment {
    @Override
    void initData() {
        mPageName = "待评价订单页";
        status = 3;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dranoren.order.requet.unevalute");
        BaseApplication.getContext(). registerReceiver(receiver, intentFilter);
    }
}
