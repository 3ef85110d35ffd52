/*
 * Feeds a ViewPager one PreImageFragment per image string. Each page receives its string, its
 * index, the total count and whether the images are local.
 */
package com.dranoren.yunfu.ui.brand.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.dranoren.yunfu.ui.brand.fragment.PreImageFragment;

import java.util.ArrayList;

public class PreImgeAdapter extends FragmentStatePagerAdapter {

    private ArrayList<String> data;
    private boolean isLocal;

    public PreImgeAdapter(FragmentManager fm, ArrayList<String> data, boolean isLocal) {
        super(fm);
        this.isLocal = isLocal;
        // A null list gives a pager with no pages.
        if (data != null){
            this.data = data;
        }else
        this.data = new ArrayList<>();
    }

    @Override
    public Fragment getItem(int position) {
        PreImageFragment preImageFragment = new PreImageFragment();
        // A new fragment is built on each call, because the state pager destroys off-screen pages
        // and asks getItem again when they come back.
        PreImageFragment fragment  = preImageFragment.newInstance(data.get(position),position,data.size(),isLocal);
        return fragment;
    }

    @Override
    public int getCount() {
        return data.size();
    }

}
