// Stand-in for com.jude.rollviewpager.RollPagerView (no registry serves that library), written
// from the app's calls: a support ViewPager that turns to the next page every play delay, with a
// hint view (dots) along its bottom edge. A touch holds the turning until the finger lifts.
package com.jude.rollviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.jude.rollviewpager.adapter.LoopPagerAdapter;
import com.jude.rollviewpager.hintview.ColorPointHintView;

import java.lang.reflect.Field;

public class RollPagerView extends RelativeLayout {

    private final ViewPager viewPager;
    private ColorPointHintView hintView;
    private int playDelay = 3000;
    private boolean held;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable turnPage = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = viewPager.getAdapter();
            if (adapter == null || realCount() < 2) {
                return;
            }
            int next = viewPager.getCurrentItem() + 1;
            if (next >= adapter.getCount()) {
                // the looping adapter's far end: go back to its middle, on the same real page
                next = firstLoopPosition() + next % realCount();
                viewPager.setCurrentItem(next, false);
            } else {
                viewPager.setCurrentItem(next, true);
            }
            handler.postDelayed(this, playDelay);
        }
    };

    public RollPagerView(Context context) {
        this(context, null);
    }

    /**
     * This stub reads none of the view's XML attributes and shows no hint until setHintView is
     * called. The library's RollPagerView takes its play delay and hint settings from its
     * attributes.
     */
    public RollPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (hintView != null && realCount() > 0) {
                    hintView.setCurrent(position % realCount());
                }
            }
        });
    }

    public void setPlayDelay(int delay) {
        playDelay = delay;
        play();
    }

    /** Sets how long one page turn takes, in ms. */
    public void setAnimationDurtion(final int duration) {
        Scroller scroller = new Scroller(getContext(), new Interpolator() {
            @Override
            public float getInterpolation(float t) {
                t -= 1f;
                return t * t * t + 1f;
            }
        }) {
            @Override
            public void startScroll(int startX, int startY, int dx, int dy, int ignored) {
                super.startScroll(startX, startY, dx, dy, duration);
            }

            @Override
            public void startScroll(int startX, int startY, int dx, int dy) {
                super.startScroll(startX, startY, dx, dy, duration);
            }
        };
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(viewPager, scroller);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            // the pager keeps its own duration
        }
    }

    public void setAdapter(PagerAdapter adapter) {
        viewPager.setAdapter(adapter);
        if (adapter instanceof LoopPagerAdapter && realCount() > 1) {
            viewPager.setCurrentItem(firstLoopPosition(), false);
        }
        showHint();
        play();
    }

    /**
     * This stub accepts only a ColorPointHintView. The library's setHintView takes any HintView.
     */
    public void setHintView(ColorPointHintView hint) {
        if (hintView != null) {
            removeView(hintView);
        }
        hintView = hint;
        if (hint != null) {
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.addRule(ALIGN_PARENT_BOTTOM);
            params.addRule(CENTER_HORIZONTAL);
            addView(hint, params);
            showHint();
        }
    }

    private int realCount() {
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter instanceof LoopPagerAdapter) {
            return ((LoopPagerAdapter) adapter).realCount();
        }
        return adapter == null ? 0 : adapter.getCount();
    }

    private int firstLoopPosition() {
        int count = realCount();
        int middle = viewPager.getAdapter().getCount() / 2;
        return middle - middle % count;
    }

    private void showHint() {
        if (hintView == null) {
            return;
        }
        int count = realCount();
        hintView.initView(count);
        if (count > 0) {
            hintView.setCurrent(viewPager.getCurrentItem() % count);
        }
    }

    private void play() {
        handler.removeCallbacks(turnPage);
        if (!held && getWindowToken() != null && realCount() > 1) {
            handler.postDelayed(turnPage, playDelay);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        play();
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(turnPage);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            held = true;
            handler.removeCallbacks(turnPage);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            held = false;
            play();
        }
        return super.dispatchTouchEvent(ev);
    }
}
