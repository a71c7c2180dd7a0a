/*
 * Moves an AppBarLayout's vertical offset straight from touch events instead of through nested
 * scrolling. onInterceptTouchEvent decides whether a drag belongs to the bar, and onTouchEvent
 * then turns finger movement into offset changes through scrollAppBarBy. On release, the tracked
 * velocity starts an OverScroller fling that FlingRunnable steps once per animation frame. Offsets
 * run from minus the layout's scroll range (collapsed) to 0 (expanded), and a fling that ends
 * fully collapsed passes its leftover velocity to the layout's list. isBeingDragged is shared by
 * both touch paths and the fling.
 */
package com.melnotia.maimai.ui.widget.smoothbar;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.VelocityTrackerCompat;
import android.support.v4.view.ViewCompat;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

public class SmoothAppBarBehavior extends AppBarLayout.Behavior {
    private static final String TAG = "SmoothAppBarBehavior";
    private static final int INVALID_POINTER_ID = -1;

    /**
     * Captured in onMeasureChild only when the child is a SmoothAppBarLayout; flingAppBar,
     * scrollAppBarBy and onFlingFinished dereference it, so they depend on that first measure
     * pass.
     */
    private SmoothAppBarLayout appBarLayout;
    private CoordinatorLayout coordinatorLayout;
    private Runnable flingRunnable;
    private OverScroller scroller;
    private int activePointerId = INVALID_POINTER_ID;
    private int lastMotionY;
    /**
     * -1 means the system touch slop has not been read yet; both touch handlers load it on first
     * use, since the constructor has no context to read it from.
     */
    private int touchSlop = -1;
    private VelocityTracker velocityTracker;
    private boolean isBeingDragged;



    private void ensureVelocityTracker() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
    }

    public SmoothAppBarBehavior() {
    }

    /**
     * Runs when a fling stops or cannot start, and clears the drag flag. The collapsed test is
     * exact equality with minus the scroll range, for example -200 for a range of 200, so a fling
     * that stops short hands nothing on.
     */
    protected void onFlingFinished(CoordinatorLayout parent, AppBarLayout layout) {
        isBeingDragged=false;
        // once fully collapsed, hand the remaining velocity over to the scrolling list
        if (scroller != null && getTopAndBottomOffset() == -appBarLayout.getScrollRange()) {
            appBarLayout.flingScrollView(0, (int) scroller.getCurrVelocity());
        }
    }

    /**
     * Handles events once the bar owns the gesture. Move deltas are last y minus new y, so a
     * finger moving up gives a positive dy, which scrollAppBarBy subtracts from the offset to
     * collapse the bar. It returns true for every event routed here.
     */
    @Override
    public boolean onTouchEvent(CoordinatorLayout coordinatorLayout, AppBarLayout child, MotionEvent ev) {

        if (touchSlop < 0) {
            touchSlop = ViewConfiguration.get(coordinatorLayout.getContext()).getScaledTouchSlop();
        }

        final int i = MotionEventCompat.getActionMasked(ev);
        int activePointerIndex;
        switch (i) {
            case MotionEvent.ACTION_MOVE:
                activePointerIndex = ev.findPointerIndex(activePointerId);

                if (activePointerIndex == -1) {
                    return false;
                }
                int y = (int) ev.getY(activePointerIndex);
                int dy = lastMotionY - y;

                // The first move beyond the slop takes the slop out of dy so the bar does not
                // jump: with lastMotionY 500, y 480 and slop 8, dy is 20 and becomes 12.
                if (!isBeingDragged && Math.abs(dy) > touchSlop) {
                    isBeingDragged = true;
                    if (dy > 0) {
                        dy -= touchSlop;
                    } else {
                        dy += touchSlop;
                    }
                }
                if (isBeingDragged) {
                    lastMotionY = y;

                    scrollAppBarBy(dy);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (velocityTracker != null) {
                    velocityTracker.addMovement(ev);
                    velocityTracker.computeCurrentVelocity(1000);
                    // Velocity is in pixels per second for the active pointer; a finger moving up
                    // gives a negative value, which flings the offset toward the collapsed end.
                    flingAppBar(VelocityTrackerCompat.getYVelocity(velocityTracker, activePointerId));
                }
            // ACTION_UP falls through here, so both end cases clear the drag and recycle the
            // tracker, which also means the add below is skipped for them.
            case MotionEvent.ACTION_CANCEL:
                isBeingDragged = false;
                activePointerId = INVALID_POINTER_ID;
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
        }

        if (velocityTracker != null) {
            velocityTracker.addMovement(ev);
        }

        return true;
    }


    /**
     * Binds behavior and layout to each other the first time a SmoothAppBarLayout is measured;
     * later measures skip the block, and other AppBarLayout types leave both fields null.
     */
    @Override
    public boolean onMeasureChild(CoordinatorLayout parent, AppBarLayout child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {

        if (appBarLayout == null && child instanceof SmoothAppBarLayout) {
            coordinatorLayout = parent;
            appBarLayout = (SmoothAppBarLayout) child;
            appBarLayout.bindBehavior();
        }

        return super.onMeasureChild(parent, child, parentWidthMeasureSpec, widthUsed, parentHeightMeasureSpec, heightUsed);

    }

    /**
     * These nested callbacks are empty and onStartNestedScroll returns false, so scrolling
     * children never move the bar through the nested scroll path; the offset changes only through
     * this class's touch handling and its public scroll and fling methods.
     */
    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dx, int dy, int[] consumed) {
    }

    @Override
    public void onNestedScrollAccepted(CoordinatorLayout coordinatorLayout, AppBarLayout child, View directTargetChild, View target, int nestedScrollAxes) {
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target) {
    }

    @Override
    public boolean onNestedPreFling(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onNestedFling(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, float velocityX, float velocityY,
            boolean consumed) {
        return false;
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View directTargetChild, View target, int nestedScrollAxes) {
        return false;
    }

    /**
     * Decides whether to take a gesture from the children. Here dy is new y minus last y, the
     * opposite sign of onTouchEvent, so a negative dy is a finger moving up. Returning true sends
     * the following events to onTouchEvent.
     */
    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, AppBarLayout child, MotionEvent ev) {

        if (touchSlop < 0) {
            touchSlop = ViewConfiguration.get(parent.getContext()).getScaledTouchSlop();
        }

        if (ev.getAction() == MotionEvent.ACTION_MOVE && isBeingDragged) {
            return true;
        }

        final int i = MotionEventCompat.getActionMasked(ev);
        int actionIndex;
        switch (i) {
            case MotionEvent.ACTION_MOVE:

                actionIndex = activePointerId;
                if (actionIndex == INVALID_POINTER_ID) {
                    break;
                }

                actionIndex = ev.findPointerIndex(actionIndex);
                if (actionIndex == -1) {
                    break;
                }

                int y = (int) ev.getY(actionIndex);
                int x = (int) ev.getX(actionIndex);
                int dy = y - lastMotionY;
                if (parent.isPointInChildBounds(child, x, y)) {
                    if (Math.abs(dy) > touchSlop) {
                        isBeingDragged = true;
                        lastMotionY = y;
                    }
                    break;
                }
                if (dy < 0) {
                    // A move up with the bar already fully collapsed, for example offset -200 with
                    // range 200, is left to the list.
                    if (this.appBarLayout.getCurOffset() < 0 && this.appBarLayout.getCurOffset() <= (-this.appBarLayout.getScrollRange())) {
                        isBeingDragged = false;
                        break;
                    }
                    if (Math.abs(dy) > touchSlop) {
                        isBeingDragged = true;
                        lastMotionY = y;
                    }
                } else if (dy > 0) {
                    // A move down is left to the list while it can still scroll toward its top;
                    // the bar may expand only when the list is already at its top.
                    if (this.appBarLayout.canScrollUp()) {
                        isBeingDragged = false;
                    } else if (Math.abs(dy) > touchSlop) {
                        isBeingDragged = true;
                        lastMotionY = y;
                    }
                }
                break;
            case MotionEvent.ACTION_DOWN:
                if (flingRunnable != null) {
                    child.removeCallbacks(flingRunnable);
                    flingRunnable = null;
                }
                isBeingDragged = false;
                lastMotionY = (int) ev.getY();
                activePointerId = ev.getPointerId(0);
                ensureVelocityTracker();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isBeingDragged = false;
                activePointerId = INVALID_POINTER_ID;
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
        }
        if (velocityTracker != null) {
            velocityTracker.addMovement(ev);
        }

        return isBeingDragged;
    }

    /**
     * Moves the offset to newOffset clamped into [minOffset, maxOffset] and returns current minus
     * new. Example: current -10, newOffset -30, range [-200, 0] sets -30 and returns 20. Nothing
     * changes and 0 comes back when minOffset is 0, when the current offset lies outside the
     * range, or when the clamped value equals the current one.
     */
    public int applyClampedOffset(CoordinatorLayout coordinatorLayout, AppBarLayout appBarLayout, int newOffset, int minOffset, int maxOffset) {
        int curOffset = getTopAndBottomOffset();
        if (minOffset != 0 && curOffset >= minOffset && curOffset <= maxOffset) {
            final int clampedOffset = clamp(newOffset, minOffset, maxOffset);
            if (curOffset != clampedOffset) {
                setTopAndBottomOffset(clampedOffset);
                this.appBarLayout.dispatchOffsetUpdates(clampedOffset);
                return curOffset - clampedOffset;
            }
        }
        return 0;
    }

    public boolean flingAppBar(float velocityY) {
        return flingAppBarInRange(coordinatorLayout, appBarLayout, -appBarLayout.getScrollRange(), 0, velocityY);
    }

    public boolean flingAppBarInRange(CoordinatorLayout coordinatorLayout, AppBarLayout layout, int minOffset, int maxOffset, float velocity) {
        if (flingRunnable != null) {
            layout.removeCallbacks(flingRunnable);
            flingRunnable = null;
        }
        if (scroller == null) {
            scroller = new OverScroller(layout.getContext());
        }
        // Only y moves: the fling starts at the current offset with the rounded velocity and is
        // bounded by minOffset and maxOffset, with x fixed at 0.
        scroller.fling(0, getTopAndBottomOffset(), 0, Math.round(velocity), 0, 0, minOffset, maxOffset);
        if (scroller.computeScrollOffset()) {
            flingRunnable = new FlingRunnable(coordinatorLayout, layout, velocity);
            ViewCompat.postOnAnimation(layout, flingRunnable);
            return true;
        } else {
            onFlingFinished(coordinatorLayout, layout);
            return false;
        }
    }

    public int scrollAppBarBy(int dy) {
        // A scroll range of 0 makes minOffset 0, which applyClampedOffset treats as nothing to
        // move, so the bar then ignores drags.
        return scrollAppBarClamped(coordinatorLayout, appBarLayout, dy, -appBarLayout.getScrollRange(), 0);
    }

    public int scrollAppBarClamped(CoordinatorLayout coordinatorLayout, AppBarLayout layout, int dy, int minOffset, int maxOffset) {
        appBarLayout.dispatchScrollChanged(dy);
        return applyClampedOffset(coordinatorLayout, layout, getTopAndBottomOffset() - dy, minOffset, maxOffset);
    }



    /**
     * Applies an absolute offset without limits; the fling keeps getCurrY inside its own range,
     * and the extreme bounds only let the current offset pass the range check.
     */
    int applyOffset(CoordinatorLayout coordinatorLayout, AppBarLayout appBarLayout, int curOffset) {

        return applyClampedOffset(coordinatorLayout, appBarLayout, curOffset, Integer.MIN_VALUE, Integer.MAX_VALUE);
    }

    private static int clamp(int value, int min, int max) {
        if (value < min) {
            return min;
        } else if (value > max) {
            return max;
        } else {
            return value;
        }
    }

    private class FlingRunnable implements Runnable {

        private final CoordinatorLayout coordinatorLayout;
        private final AppBarLayout appBarLayout;
        private float velocity;

        FlingRunnable(CoordinatorLayout coordinatorLayout, AppBarLayout appBarLayout, float velocity) {
            this.coordinatorLayout = coordinatorLayout;
            this.appBarLayout = appBarLayout;
            this.velocity = velocity;
        }

        @Override
        public void run() {
            if (this.appBarLayout != null && scroller != null) {
                if (scroller.computeScrollOffset()) {
                    applyOffset(this.coordinatorLayout, this.appBarLayout, scroller.getCurrY());
                    ViewCompat.postOnAnimation(this.appBarLayout, this);
                } else {
                    // A collapsing fling that ends fully collapsed while the list cannot scroll
                    // further down only clears the drag flag and hands no velocity to the list;
                    // every other ending goes through onFlingFinished.
                    if (velocity < 0
                            && scroller.getCurrY() == -SmoothAppBarBehavior.this.appBarLayout.getScrollRange()
                            && !SmoothAppBarBehavior.this.appBarLayout.canScrollDown()) {
                        isBeingDragged = false;
                    } else {
                        onFlingFinished(this.coordinatorLayout, this.appBarLayout);
                    }
                }
            }
        }
    }
}
