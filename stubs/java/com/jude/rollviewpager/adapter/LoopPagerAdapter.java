// Stand-in for com.jude.rollviewpager.adapter.LoopPagerAdapter (no registry serves that library),
// written from the app's banner adapters: getRealCount() pages repeated many times over, so the
// pager can keep turning forward; getView gets the real page's index.
package com.jude.rollviewpager.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.jude.rollviewpager.RollPagerView;

public abstract class LoopPagerAdapter extends PagerAdapter {

    private static final int LOOPS = 300;

    public LoopPagerAdapter(RollPagerView viewPager) {
    }

    public abstract View getView(ViewGroup container, int position);

    protected abstract int getRealCount();

    /** getRealCount() for RollPagerView. */
    public int realCount() {
        return getRealCount();
    }

    @Override
    public int getCount() {
        int count = getRealCount();
        return count > 1 ? count * LOOPS : count;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = getView(container, position % getRealCount());
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
