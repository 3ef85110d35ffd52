/*
 * Draws one dot per page of a bound ViewPager and fills the dot of the current page. setViewPager
 * registers this view as the pager's page-change listener. From then on onPageSelected moves the
 * filled dot, and every pager callback is passed on to the listener set with
 * setOnPageChangeListener. The page count is read from the adapter on each draw, so
 * notifyDataSetChanged only has to redraw.
 */
package com.dranoren.yunfu.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.cyrelor.smartkids.photopicker.widget.indication.PageIndicator;

/**
 * A row of dots under a ViewPager, the current page's dot filled. It follows the pager's pages
 * and hands them on to the listener set with setOnPageChangeListener.
 */
public class CirclePageIndicator extends View implements PageIndicator {
    private final Paint mPaintPage = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    private int mCurrentPage;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The radius is 3 dp in pixels; at density 2 it is 6 px, so each dot is 12 px wide and the
        // centres are 24 px apart.
        mRadius = 3 * getResources().getDisplayMetrics().density;
        mPaintPage.setColor(Color.parseColor("#CCCCCC"));
        mPaintFill.setColor(Color.parseColor("#888888"));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height fits one dot plus vertical padding, with one extra pixel; a 6 px radius and
        // no padding asks for 13 px.
        int height = (int) (mRadius * 2 + getPaddingTop() + getPaddingBottom() + 1);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mViewPager == null || mViewPager.getAdapter() == null) {
            return;
        }
        int count = mViewPager.getAdapter().getCount();
        if (count == 0) {
            return;
        }
        float gap = mRadius * 4;
        // Centres the row, whose outermost dot centres are gap*(count-1) apart; for 3 pages, a 24
        // px gap and a 200 px width, x starts at (200-48)/2 = 76, giving centres at 76, 100 and
        // 124.
        float x = (getWidth() - gap * (count - 1)) / 2f;
        // This is the vertical middle of the area inside the padding.
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(x + gap * i, y, mRadius, i == mCurrentPage ? mPaintFill : mPaintPage);
        }
    }

    @Override
    public void setViewPager(ViewPager view) {
        // Binding the same pager again does nothing, so the listener is never added to it twice.
        if (mViewPager == view) {
            return;
        }
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }
        // A pager without an adapter is refused, because onDraw takes the dot count from the
        // adapter.
        if (view.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        mViewPager = view;
        mViewPager.addOnPageChangeListener(this);
        mCurrentPage = view.getCurrentItem();
        invalidate();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        if (mViewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        mViewPager.setCurrentItem(item);
        // The filled dot is set here directly as well; onPageSelected may set it again when the
        // pager reports the change.
        mCurrentPage = item;
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Scroll and state callbacks leave the dots alone and are only passed on.
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        mCurrentPage = position;
        invalidate();
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }
}
