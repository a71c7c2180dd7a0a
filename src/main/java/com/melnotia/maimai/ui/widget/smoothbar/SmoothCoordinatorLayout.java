/*
 * Lets a downward pull stretch past the header when the SmoothAppBarLayout is fully expanded and
 * its list is at its top. On attach it finds the app bar child and gives every other child a
 * SmoothHeaderScrollingBehavior. onInterceptTouchEvent claims such a pull, and onTouchEvent then
 * either scrolls the bar or, beyond the header height, builds up a damped overscroll distance
 * reported to OverScrollListener instances. Releasing while past the header calls their onCancel.
 */
package com.melnotia.maimai.ui.widget.smoothbar;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class SmoothCoordinatorLayout extends CoordinatorLayout {
    private static final String TAG = SmoothCoordinatorLayout.class.getSimpleName();
    private SmoothAppBarLayout appBarLayout;
    /**
     * Read from the app bar on the first intercept, and read again while it is still 0.
     */
    private int headerHeight;
    private float lastTouchY;
    private boolean isDraggingHeader;
    /**
     * Reset to headerHeight on each down; the amount above headerHeight is the overscroll sent to
     * listeners.
     */
    private float overscrollDistance;
    private List<SoftReference<OverScrollListener>> overScrollListeners;
    private int touchSlop = -1;

    public SmoothCoordinatorLayout(Context context) {
        super(context);
        isDraggingHeader = false;
    }

    /**
     * Listeners are held by soft references, so they can be cleared under memory pressure unless
     * kept alive elsewhere; the same listener can be added twice.
     */
    public void addOverScrollListener(OverScrollListener onScrollChangedListener) {
        if (null == overScrollListeners) {
            overScrollListeners = new ArrayList<>();
        }
        overScrollListeners.add(new SoftReference<>(onScrollChangedListener));
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        int count = getChildCount();
        View tmp;
        for (int i = 0; i < count; i++) {
            tmp = getChildAt(i);
            if (tmp instanceof SmoothAppBarLayout) {
                appBarLayout = (SmoothAppBarLayout) tmp;
                appBarLayout.getHeight();
            } else {
                ((LayoutParams) tmp.getLayoutParams()).setBehavior(new SmoothHeaderScrollingBehavior());
            }
        }

        if (touchSlop < 0) {
            touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        if (overScrollListeners != null) {
            overScrollListeners.clear();
            overScrollListeners = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The app bar is dereferenced here, so a SmoothAppBarLayout child must have been found on
        // attach before the first touch.
        if (headerHeight == 0) {
            headerHeight = appBarLayout.getHeight();
        }
        final int action = MotionEventCompat.getActionMasked(ev);
        float currentY;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = ev.getY();
                overscrollDistance = headerHeight;
                isDraggingHeader = false;
                break;
            case MotionEvent.ACTION_MOVE:
                currentY = ev.getY();
                float deltaY = lastTouchY - currentY;
                // A negative deltaY is a finger moving down; the pull is claimed only when the bar
                // is fully expanded and its list cannot scroll further toward its top.
                if (deltaY < 0 && Math.abs(deltaY) > touchSlop
                        && appBarLayout.getCurOffset() >= 0 && !appBarLayout.canScrollUp()) {
                    lastTouchY = currentY;
                    isDraggingHeader = true;
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                isDraggingHeader = false;
                break;
            case MotionEvent.ACTION_UP:
                isDraggingHeader = false;
                break;
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        final int action = MotionEventCompat.getActionMasked(ev);
        float deltaY;
        float currentY;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                currentY = ev.getY();
                deltaY = lastTouchY - currentY;
                if(!isDraggingHeader && deltaY < 0 && Math.abs(deltaY) > touchSlop
                    && appBarLayout.getCurOffset() >= 0 && !appBarLayout.canScrollUp()) {
                    isDraggingHeader = true;
                }
                if (isDraggingHeader) {
                    lastTouchY = currentY;
                    // overscrollDistance starts equal to headerHeight, so a fresh pull skips this
                    // branch and goes to overscroll; the bar scrolls only after the distance has
                    // been pushed back below the header height.
                    if (overscrollDistance - deltaY < headerHeight && overscrollDistance < headerHeight) {
                        appBarLayout.scrollByDelta((int) deltaY);
                    } else {
                        // pulling beyond the header height is damped
                        if (deltaY < 0) {
                            // Moves down add 30 percent of their length and moves up take away
                            // their full length. Example: header 200, a 50 pixel pull makes the
                            // distance 215 and listeners get 15; a 40 pixel move back gives 175
                            // and reports -25.
                            overscrollDistance -= deltaY * 0.3f;
                        } else {
                            overscrollDistance -= deltaY;
                        }
                        if (null != overScrollListeners && overScrollListeners.size() > 0) {
                            for (SoftReference<OverScrollListener> softReference : overScrollListeners) {
                                if (softReference.get() != null) {
                                    softReference.get().onOverScroll((int) (overscrollDistance - headerHeight));
                                }
                            }
                        }
                    }
                    // Moves handled as a header drag are consumed here and do not reach the
                    // superclass.
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // onCancel fires only when the release comes while the distance is still above the
                // header height.
                if (isDraggingHeader && overscrollDistance > headerHeight) {
                    if (null != overScrollListeners && overScrollListeners.size() > 0) {
                        for (SoftReference<OverScrollListener> softReference : overScrollListeners) {
                            if (softReference.get() != null) {
                                softReference.get().onCancel();
                            }
                        }
                    }
                }
                isDraggingHeader = false;
                break;
        }

        return super.onTouchEvent(ev);
    }

    public SmoothCoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmoothCoordinatorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public interface OverScrollListener {
        void onOverScroll(int offset);

        void onCancel();
    }
}
