/*
 * mPull is the only pull state. A positive pull becomes top padding and a negative one bottom
 * padding, so the rows move with the finger, and dispatchDraw writes the hint into the gap. Moves
 * change the pull only from a list already at its top or end. On release the list either holds the
 * top gap at mTrigger until stopRefresh, or asks for more and springs back, or springs back. Every
 * event still reaches ListView except the moves that a pull consumes.
 */
package com.dranoren.yunfu.widget.xlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * The chat's message list. Pulled down at its top past a threshold and let go, it asks its
 * listener for older messages (onRefresh) and shows "正在加载..." until stopRefresh(); with
 * pull-load enabled, pulling up at its end the same way asks for onLoadMore.
 */
public class MsgListView extends ListView {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private IXListViewListener mListener;
    private boolean mPullLoadEnable = true;
    private boolean mRefreshing;
    /**
     * 50dp, so 150px at density 3.
     */
    private final int mTrigger;
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * -1 means no previous point; a move without a down starts from itself.
     */
    private float mLastY = -1;
    /**
     * How far the list is pulled: above its top when positive, beyond its end when negative.
     */
    private int mPull;

    public MsgListView(Context context) {
        this(context, null);
    }

    public MsgListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mTrigger = (int) (50 * density);
        mTextPaint.setColor(Color.GRAY);
        mTextPaint.setTextSize(13 * density);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    public void setPullLoadEnable(boolean enable) {
        mPullLoadEnable = enable;
    }

    public void stopRefresh() {
        mRefreshing = false;
        setPull(0);
    }

    private boolean atTop() {
        return getFirstVisiblePosition() == 0
                && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
    }

    private boolean atEnd() {
        return getLastVisiblePosition() == getCount() - 1
                && (getChildCount() == 0 || getChildAt(getChildCount() - 1).getBottom() <= getHeight() - getPaddingBottom());
    }

    private void setPull(int pull) {
        mPull = pull;
        // Padding is never negative: only the side being pulled gets a gap.
        setPadding(getPaddingLeft(), Math.max(pull, 0), getPaddingRight(), Math.max(-pull, 0));
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mLastY < 0) {
                    mLastY = ev.getRawY();
                }
                // The pull follows the finger at half speed: 100px of finger gives 50px of pull.
                int dy = (int) ((ev.getRawY() - mLastY) / 2);
                mLastY = ev.getRawY();
                // While refreshing, moves go only to ListView and the held gap stays.
                if (mRefreshing) {
                    break;
                }
                // Once a pull has begun it continues in either direction, clamped at 0, until it
                // is released.
                if (mPull > 0 || (mPull == 0 && dy > 0 && atTop())) {
                    setPull(Math.max(mPull + dy, 0));
                    return true;
                }
                if (mPullLoadEnable && (mPull < 0 || (mPull == 0 && dy < 0 && atEnd()))) {
                    setPull(Math.min(mPull + dy, 0));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mLastY = -1;
                // Holds the gap at exactly the threshold while the listener loads.
                if (!mRefreshing && mPull >= mTrigger && mListener != null) {
                    mRefreshing = true;
                    setPull(mTrigger);
                    mListener.onRefresh();
                } else if (mPull <= -mTrigger && mListener != null) {
                    setPull(0);
                    mListener.onLoadMore();
                } else if (mPull != 0 && !mRefreshing) {
                    setPull(0);
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mPull > 0) {
            String text = mRefreshing ? "正在加载..." : mPull >= mTrigger ? "松开查看更多消息" : "下拉查看更多消息";
            // The hint sits in the middle of the gap; a third of the text size pushes the baseline
            // down so the text looks centred.
            canvas.drawText(text, getWidth() / 2f, mPull / 2f + mTextPaint.getTextSize() / 3, mTextPaint);
        } else if (mPull < 0) {
            String text = -mPull >= mTrigger ? "松开加载更多" : "上拉加载更多";
            canvas.drawText(text, getWidth() / 2f, getHeight() + mPull / 2f + mTextPaint.getTextSize() / 3, mTextPaint);
        }
    }
}
