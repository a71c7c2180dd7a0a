/*
 * Extends ViewPager so that, with a PageDragListener set and the last page showing, a leftward,
 * mostly horizontal drag goes to the listener instead of paging. setDragListener installs a page
 * change listener that keeps atLastPage current. onTouchEvent uses that flag and drives
 * onDragStart, onDrag and onDragEnd with the distance moved left. While dragging,
 * onInterceptTouchEvent claims every event. The recorded origin and swipeAllowed are reset on up
 * or cancel.
 */
package com.melnotia.maimai.ui.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.melnotia.log.Logger;

/**
 * 在最后一页继续向左拖拽时，将拖拽交给拖拽监听处理。
 */
public class BaseViewPager extends ViewPager {
    private static final String TAG = "BaseViewPager";

    public BaseViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseViewPager(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Exceptions from the ViewPager dispatch are logged, and the event is then reported as
        // unhandled.
        boolean dispatchTouchEvent = false;
        try {
            dispatchTouchEvent = super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            Logger.withTag(TAG).debug(e);
        }

        return dispatchTouchEvent;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercept = false;
        try {
            // During a drag, events come to onTouchEvent here rather than going to a child view.
            if (!dragging) {
                intercept = super.onInterceptTouchEvent(ev);
            } else {
                intercept = true;
            }
        } catch (Exception e) {
            Logger.withTag(TAG).debug(e);
        }

        return intercept;
    }

    private static final float UNSET = -1.0f;
    private float downX = UNSET;
    private float downY = UNSET;
    private boolean dragging = false;
    /**
     * Updated only when a scroll settles on a page.
     */
    private boolean atLastPage = false;
    private PageDragListener dragListener;
    /**
     * Cleared when the first move after the origin is not a drag, which leaves the rest of that
     * gesture to normal paging.
     */
    private boolean swipeAllowed = true;

    /**
     * 使用onPageScrolled检查是否当前页在末页
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            PagerAdapter adapter = getAdapter();
            if (adapter == null) {
                return;
            }
            // A zero offset means the pager rests on a page; for example, item 4 of a 5-page
            // adapter then sets the flag.
            if (positionOffsetPixels == 0) {
                atLastPage = getCurrentItem() == adapter.getCount() - 1;
            }
        }

        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    private boolean hasNoTouchStart() {
        // onTouchEvent获取到的第一次touchevent， 不是ACTION_DOWN
        return downX == UNSET && downY == UNSET;
    }

    /**
     * 如果当前不在最后一页, 则直接返回
     * 如果是最后一页，滑动，处理拖拽
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        Logger.withTag(TAG).log("[onTouchEvent] ev=%s", ev);

        if (!isAtLastPage()) {
            return super.onTouchEvent(ev);
        }

        switch (ev.getAction()) {
            // Down is claimed without recording the origin, so the first move records it instead.
            case MotionEvent.ACTION_DOWN:
                Logger.withTag(TAG).log("[TestEvent] ACTION_DOWN");
                return true;
            // Up falls through to cancel. The origin is copied before the reset so that onDragEnd
            // still gets the final leftward distance.
            case MotionEvent.ACTION_UP: {
            }
            case MotionEvent.ACTION_CANCEL: {
                Logger.withTag(TAG).log("[TestEvent] ACTION_UP or ACTION_CANCEL");
                swipeAllowed = true;
                float downXVal = downX;
                downX = UNSET;
                downY = UNSET;
                if (dragging) {
                    dragging = false;
                    dragListener.onDragEnd(downXVal - ev.getRawX());
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                Logger.withTag(TAG).log("[TestEvent] ACTION_MOVE");
                if (hasNoTouchStart()) {
                    downX = ev.getRawX();
                    downY = ev.getRawY();
                    return super.onTouchEvent(ev);
                }
                if (!swipeAllowed) {
                    return super.onTouchEvent(ev);
                }

                // A drag starts on a leftward, mostly horizontal move from the origin. Later moves
                // report downX minus the raw x; for example, 500 and 380 give 120.
                if (shouldStartDrag(ev)) {
                    dragging = true;
                    dragListener.onDragStart();
                    return true;
                } else if (dragging) {
                    dragListener.onDrag(downX - ev.getRawX());
                    return true;
                } else {
                    // A rightward or mostly vertical move, for example, hands the gesture back to
                    // ViewPager.
                    swipeAllowed = false;
                }
                break;
            }
        }

        return super.onTouchEvent(ev);
    }

    private boolean isAtLastPage() {
        PageDragListener listener = dragListener;
        if (listener == null) {
            return false;
        }
        PagerAdapter adapter = getAdapter();
        // A missing listener or adapter turns drag handling off.
        return atLastPage && adapter != null && getCurrentItem() == adapter.getCount() - 1;
    }

    public void setDragListener(PageDragListener dragListener) {
        this.dragListener = dragListener;
        // Removing first keeps the page change listener registered only once across repeated
        // calls.
        removeOnPageChangeListener(pageChangeListener);
        addOnPageChangeListener(pageChangeListener);
    }

    private boolean shouldStartDrag(MotionEvent ev) {
        // Is the user "scrolling" left AND is the ViewPager at its last page?
        return dragListener != null
                && dragListener.canDrag()
                && !dragging
                && (downX > ev.getRawX())
                // Did the user move their finger horizontally?
                && Math.abs(downX - ev.getRawX()) > Math.abs(downY - ev.getRawY());
    }
}
