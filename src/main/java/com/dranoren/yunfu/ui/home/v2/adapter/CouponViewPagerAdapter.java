package com.dranoren.yunfu.ui.home.v2.adapter;

import android.support.v4.app.FragmentManager;

import com.dranoren.yunfu.ui.home.adapter.HomeSortFragmentAdapter;

/**
 * The coupon page's tabs, one coupon list per status.
 */
public class CouponViewPagerAdapter extends HomeSortFragmentAdapter {

    public CouponViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }
}
