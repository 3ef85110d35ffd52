package com.dranoren.yunfu.ui.im.view.GalleryWidget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.dranoren.yunfu.ui.im.view.TouchView.TouchImageView;

/**
 * Pages of full-screen pictures. While the page shown (mCurrentView, kept by the adapter) is
 * enlarged, drags move the picture instead of turning the page.
 */
public class GalleryViewPager extends ViewPager {
    public TouchImageView mCurrentView;

    public GalleryViewPager(Context context) {
        super(context);
    }

    public GalleryViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mCurrentView != null && mCurrentView.isZoomed()) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
