/*
 * Serves a ViewPager's pages from two parallel lists: getItem and getCount read the fragment list,
 * and getPageTitle reads the title list at the same index. setData replaces both lists and
 * notifies the pager. The title list must be at least as long as the fragment list, or
 * getPageTitle throws for the last pages.
 */
package com.dranoren.yunfu.ui.home.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pages of fragments with a tab title each; titles and fragments pair by index.
 */
public class HomeSortFragmentAdapter extends FragmentPagerAdapter {

    /**
     * Both lists start empty, so getCount is zero until setData runs.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private ArrayList<String> titles = new ArrayList<>();

    public HomeSortFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Stores the caller's lists themselves, not copies; passing null for either would make the
     * getters below throw.
     */
    public void setData(ArrayList<Fragment> fragments, ArrayList<String> titles) {
        this.fragments = fragments;
        this.titles = titles;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
