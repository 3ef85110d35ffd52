package com.dranoren.yunfu.ui.home.adapter;

import android.support.v4.app.FragmentManager;

/**
 * The two tabs of the v1 collection page.
 */
public class HomeCollectFragmentAdapter extends HomeSortFragmentAdapter {

    public HomeCollectFragmentAdapter(FragmentManager fm) {
        super(fm);
    }
}
