/*
 * Draws the wheel from two values, currentItem and scrollingOffset, and every movement changes
 * them through doScroll. A drag reaches doScroll straight from the gesture detector. A fling or a
 * tap reaches it one frame at a time through the animation runnable, which reads the Scroller.
 * When an animation stops off the middle, justify starts a second, short animation that clears the
 * offset; isJustifying marks that phase so it ends the turn instead of justifying again.
 * startScrolling and finishScrolling bracket a turn for the scroll listeners, and stopAnimation
 * must run before any jump so that a pending frame cannot move the new item.
 */
package com.dranoren.yunfu.widget.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.dranoren.yunfu.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A picker wheel: the adapter's items in a column, the current one in the middle between two
 * lines. Dragging or flinging turns it item by item and it comes to rest on an item; tapping an
 * item above or below turns it there. The changing listeners hear of every item the middle
 * passes, the scrolling listeners of the start and end of each turn by hand.
 */
public class WheelView extends View {
    /**
     * Sets the measured height at five rows. Through half = 5 / 2 + 1 = 3, onDraw draws rows -3 to
     * 3, one more each way than fit, so rows sliding in at an edge are already drawn.
     */
    private static final int VISIBLE_ITEMS = 5;

    private WheelAdapter adapter;
    /**
     * Index of the middle item. doScroll and setCurrentItem keep it within 0 to count - 1, and
     * setAdapter resets it to 0.
     */
    private int currentItem;
    /**
     * 2.5 times a 16sp text size: with a scaled density of 2 the text is 32px and an item is 80px.
     */
    private final int itemHeight;
    /**
     * How far the items stand below their place of rest, under half an item either way.
     */
    private int scrollingOffset;
    /**
     * True from startScrolling to finishScrolling, so listeners hear one start and one finish per
     * turn however many onScroll calls arrive.
     */
    private boolean isScrolling;
    /**
     * While the rest animation runs, the runnable neither cuts it at an end nor calls justify
     * again.
     */
    private boolean isJustifying;
    /**
     * Scroller position at the previous frame. The runnable moves by the difference, so this must
     * be set to 0 each time the scroller is started from 0.
     */
    private int lastScrollY;

    private final TextPaint itemPaint;
    private final TextPaint centerPaint;
    private final Paint linePaint;
    private final GestureDetector gestureDetector;
    private final Scroller scroller;

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
        itemHeight = (int) (textSize * 2.5f);
        itemPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        itemPaint.setTextSize(textSize);
        itemPaint.setTextAlign(Paint.Align.CENTER);
        itemPaint.setColor(ContextCompat.getColor(context, R.color.txt_gray));
        // Copies the size and alignment of itemPaint; only the colour differs.
        centerPaint = new TextPaint(itemPaint);
        centerPaint.setColor(ContextCompat.getColor(context, R.color.txt_color));
        linePaint = new Paint();
        linePaint.setColor(ContextCompat.getColor(context, R.color.line));
        // At least one pixel thick, and one density unit on denser screens.
        linePaint.setStrokeWidth(Math.max(1, getResources().getDisplayMetrics().density));
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A finger coming down stops a fling or rest animation, so the wheel can be caught
                // while it moves.
                stopAnimation();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                startScrolling();
                // distanceY is the old position minus the new one, so its negation follows the
                // finger: moving 10px down gives +10 and the items move down.
                doScroll((int) -distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                startScrolling();
                lastScrollY = 0;
                // Starts at 0 with bounds far out of reach, so the scroller itself never stops at
                // a limit; the runnable cuts the fling at the first or last item.
                scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
                postOnAnimation(animation);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Distance of the tap from the middle, in rounded rows: with a height of 400 and
                // items of 80, a tap at y 330 gives (330 - 200) / 80 = 1.625, which rounds to 2
                // rows below.
                int rows = Math.round((e.getY() - getHeight() / 2f) / itemHeight);
                int target = Math.max(0, Math.min(currentItem + rows, adapter.getItemsCount() - 1));
                if (target != currentItem) {
                    startScrolling();
                    lastScrollY = 0;
                    // Travel that ends on the target with no offset: from item 5 with offset 10 to
                    // item 7 it is -160 - 10 = -170. In doScroll, -160 passes item 6 at -80 and
                    // then reaches item 7 at 0.
                    scroller.startScroll(0, 0, 0, (currentItem - target) * itemHeight - scrollingOffset, 300);
                    postOnAnimation(animation);
                }
                // A tap on the middle item returns false, so onTouchEvent justifies on that up
                // event.
                return target != currentItem;
            }
        });
    }

    /**
     * Steps the running fling, tap or rest movement by one frame.
     */
    private final Runnable animation = new Runnable() {
        @Override
        public void run() {
            boolean more = scroller.computeScrollOffset();
            int y = scroller.getCurrY();
            // Only the movement since the last frame goes to doScroll, because doScroll adds to
            // the offset.
            int delta = y - lastScrollY;
            lastScrollY = y;
            if (delta != 0) {
                doScroll(delta);
            }
            int last = adapter == null ? 0 : adapter.getItemsCount() - 1;
            // At an end, doScroll clamps the offset, so further frames would do nothing. During
            // justify the cut is skipped, because the rest movement away from an end (item 0 with
            // offset -20 moves +20) has this same sign.
            if (more && !isJustifying && (currentItem == 0 && delta > 0 || currentItem == last && delta < 0)) {
                // a fling stops at the first or the last item
                scroller.forceFinished(true);
                more = false;
            }
            // Another frame while the scroller runs. When it is done, a finished rest phase or an
            // offset already at 0 ends the turn; otherwise justify starts the rest phase.
            if (more) {
                postOnAnimation(this);
            } else if (isJustifying || scrollingOffset == 0) {
                finishScrolling();
            } else {
                justify();
            }
        }
    };

    /**
     * Stops the animation first so that a pending frame cannot apply to the new items.
     * requestLayout is needed because the measured width depends on the adapter's maximum length.
     */
    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        stopAnimation();
        currentItem = 0;
        scrollingOffset = 0;
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Puts the item in the middle at once; an index past either end stands for that end.
     */
    public void setCurrentItem(int index) {
        // With no items the state is left as it is.
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        stopAnimation();
        scrollingOffset = 0;
        // An index of 12 with 10 items becomes 9. setCurrent notifies the changing listeners only
        // if the item really changes.
        setCurrent(Math.max(0, Math.min(index, adapter.getItemsCount() - 1)));
        // Ends a turn that a drag or animation had begun, so its scroll listeners hear the end.
        finishScrolling();
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    /**
     * Listeners get the old and the new index, and nothing when they are equal.
     */
    private void setCurrent(int index) {
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, index);
            }
        }
    }

    /**
     * With items of 80 the limit is 40: at item 3 with offset 30, a delta of 25 gives 55, which
     * becomes -25 at item 2.
     */
    private void doScroll(int delta) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        int last = adapter.getItemsCount() - 1;
        scrollingOffset += delta;
        // The loops let one large delta pass several items, each announced in turn.
        while (scrollingOffset > itemHeight / 2 && currentItem > 0) {
            scrollingOffset -= itemHeight;
            setCurrent(currentItem - 1);
        }
        while (scrollingOffset < -itemHeight / 2 && currentItem < last) {
            scrollingOffset += itemHeight;
            setCurrent(currentItem + 1);
        }
        // At the first item a positive offset, and at the last a negative one, is dropped, so no
        // end can be dragged past the middle.
        if (currentItem == 0 && scrollingOffset > 0 || currentItem == last && scrollingOffset < 0) {
            scrollingOffset = 0;
        }
        invalidate();
    }

    /**
     * Brings the middle item back to its place of rest.
     */
    private void justify() {
        // With nothing to undo, the turn ends at once.
        if (scrollingOffset == 0) {
            finishScrolling();
            return;
        }
        isJustifying = true;
        lastScrollY = 0;
        // Runs for 200ms over -scrollingOffset, which brings the offset back to 0.
        scroller.startScroll(0, 0, 0, -scrollingOffset, 200);
        postOnAnimation(animation);
    }

    /**
     * Leaves isScrolling set, so a touch that catches a moving wheel continues the same turn.
     */
    private void stopAnimation() {
        scroller.forceFinished(true);
        removeCallbacks(animation);
        isJustifying = false;
    }

    private void startScrolling() {
        if (!isScrolling) {
            isScrolling = true;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingStarted(this);
            }
        }
    }

    private void finishScrolling() {
        isJustifying = false;
        if (isScrolling) {
            isScrolling = false;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingFinished(this);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are consumed even when the wheel cannot move.
        if (!isEnabled() || adapter == null || adapter.getItemsCount() == 0) {
            return true;
        }
        boolean handled = gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // An up event that the detector did not use, such as the end of a slow drag, can leave the
        // wheel between items, so it is brought to rest. A fling or tap has its own animation.
        if (!handled && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            justify();
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // About one text size of width per character of the longest item, with 4 when there is no
        // adapter: 6 characters at 32px give 192 plus padding.
        int length = adapter == null ? 4 : adapter.getMaximumLength();
        int width = (int) (length * itemPaint.getTextSize()) + getPaddingLeft() + getPaddingRight();
        int height = itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int centerY = getHeight() / 2;
        // The two lines bound the middle row, half an item above and below the centre.
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, linePaint);
        if (adapter == null) {
            return;
        }
        int textWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            // Rows past either end, and null items, are skipped.
            String text = index < 0 || index >= adapter.getItemsCount() ? null : adapter.getItem(index);
            if (text == null) {
                continue;
            }
            // At exactly half an item (the loops in doScroll step only when the offset is greater
            // than half), the middle row takes the plain colour.
            TextPaint paint = i == 0 && Math.abs(scrollingOffset) < itemHeight / 2 ? centerPaint : itemPaint;
            // Row centre plus the offset. Since ascent is negative, subtracting (descent + ascent)
            // / 2 centres the glyphs on that line.
            float baseline = centerY + i * itemHeight + scrollingOffset - (paint.descent() + paint.ascent()) / 2;
            // Long items are cut to the padded width with an ellipsis at the end.
            CharSequence shown = TextUtils.ellipsize(text, paint, textWidth, TextUtils.TruncateAt.END);
            canvas.drawText(shown, 0, shown.length(), getPaddingLeft() + textWidth / 2f, baseline, paint);
        }
    }
}
