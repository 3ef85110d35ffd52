/*
 * Indicator that follows a ViewPager by listening to its page changes; it can be bound, moved to
 * an item, or refreshed.
 */
package com.cyrelor.smartkids.photopicker.widget.indication;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {

    void setViewPager(ViewPager view);

    void setViewPager(ViewPager view, int initialPosition);

    void setCurrentItem(int item);

    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    void notifyDataSetChanged();
}
