/*
 * A vertical LinearLayout whose first child is a collapsible header. The layout measures itself
 * taller by the header's height and scrolls its own content between 0 and that height, so dragging
 * up first hides the header and then leaves the inner view, tracked by ScrollableHelper, to
 * scroll. dispatchTouchEvent sees events before the children, decides on ACTION_MOVE whether the
 * gesture is vertical and moves the layout with scrollBy; on ACTION_UP it starts a Scroller fling
 * that computeScroll steps each frame. An upward fling that reaches the collapsed position hands
 * its remaining velocity to the inner view. A downward fling moves the layout only once the inner
 * view is at its top or the touch began on the header.
 */
package com.melnotia.maimai.ui.widget.mainscroll;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.Scroller;

public class ScrollableLayout extends LinearLayout {
    /**
     * Fling direction in scroll terms: UP means content moves up and scrollY grows, DOWN the
     * reverse. It is set on ACTION_UP and read by computeScroll.
     */
    private static final int DIRECTION_DOWN = 2;
    private static final int DIRECTION_UP = 1;
    private VelocityTracker velocityTracker;// 跟踪器
    private int currentY;// 当前滑动的y
    /**
     * The Scroller y from the previous computeScroll frame, used to turn a downward fling into
     * per-frame deltas.
     */
    private int lastY;
    private Scroller scroller;

    private ScrollableHelper scrollableHelper;
    /**
     * True from ACTION_DOWN until movement along one axis passes touchSlop and exceeds movement
     * along the other axis.
     */
    private boolean directionUndecided;
    private boolean isVerticalDrag;// 是否是竖直方向的拖拽
    private float initialTouchX;
    private float initialTouchY;
    private float lastTouchY;
    private int touchSlop;
    /**
     * Scroll range: minY keeps its default of 0, and maxY and headerHeight are both set to the
     * header's measured height in onMeasure.
     */
    private int minY;
    private int maxY;
    private int headerHeight;

    private boolean isChildAtEdge;// 按下点是否落在头部区域内
    private View headerView;
    private int flingDirection;
    private int minFlingVelocity;
    private int maxFlingVelocity;
    private boolean disallowIntercept;// 不拦截
    private OnScrollListener scrollListener;

    public ScrollableLayout(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        scrollableHelper = new ScrollableHelper();
        scroller = new Scroller(context);
        ViewConfiguration viewConfiguration = ViewConfiguration.get(context);
        touchSlop = viewConfiguration.getScaledTouchSlop();
        minFlingVelocity = viewConfiguration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = viewConfiguration.getScaledMaximumFlingVelocity();
    }

    private void resetVelocityTracker() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        } else {
            velocityTracker.clear();
        }
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * Releases the pooled VelocityTracker; trackVelocity or the next ACTION_DOWN obtains a new
     * one.
     */
    protected void onDetachedFromWindow() {
        recycleVelocityTracker();
        super.onDetachedFromWindow();
    }

    /**
     * At top means the header is fully shown (currentY 0); at bottom means the header is fully
     * scrolled away (currentY equals the header height).
     */
    public boolean isAtTop() {
        return currentY == minY;
    }

    public boolean isAtBottom() {
        return currentY == maxY;
    }

    /**
     * Runs on each frame while the Scroller is active. invalidate() keeps frames coming, and
     * forceFinished ends the fling.
     */
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            int currY = scroller.getCurrY();//返回当前滑动的y
            if (flingDirection == DIRECTION_UP) {////fling up
                // The header is already collapsed, so the rest of the fling goes to the inner
                // view. Example: finalY 900, currY 400 and duration 600 ms with 250 ms passed give
                // a distance of 500 and a duration of 350 for the pre-21 list fallback.
                if (isAtBottom()) {
                    int distance = subtract(scroller.getFinalY(), currY);
                    int duration = subtract(scroller.getDuration(), scroller.timePassed());
                    int scrollVelocity = getScrollVelocity(distance, duration);
                    scrollableHelper.flingScrollableView(scrollVelocity, distance, duration);
                    scroller.forceFinished(true);
                    return;
                }
                // scrollTo clamps the value, so overshooting maxY pins the layout at the bottom,
                // and isAtBottom triggers the handoff on the next frame.
                scrollTo(0, currY);
                invalidate();
            } else {//fling down
                // On a downward fling the layout follows only when the inner view is already at
                // its top or the press began on the header. Otherwise the layout stays put while
                // the Scroller keeps running.
                boolean atTop = scrollableHelper.isScrollableAtTop();
                if (atTop || isChildAtEdge) {
                    // Scroller y falls during a downward fling, so deltaY is negative: lastY 200
                    // and currY 170 move scrollY by -30.
                    int deltaY = subtract(currY, lastY);
                    scrollTo(0, getScrollY() + deltaY);
                    // Once clamped to minY the header is fully shown and the fling stops. lastY is
                    // not updated on this path; the next fling resets it.
                    if (currentY <= minY) {
                        scroller.forceFinished(true);
                        return;
                    }
                }
                invalidate();
            }
            lastY = currY;//更新
        }
    }//end:computeScroll

    /**
     * Handles every touch before the children and returns true, except in the cancel path below,
     * which returns the children's result. The layout therefore claims the whole gesture while
     * still forwarding events through super.
     */
    public boolean dispatchTouchEvent(MotionEvent event) {
        float currentTouchX = event.getX();
        float currentTouchY = event.getY();

        // These are distances from the ACTION_DOWN point. On ACTION_DOWN itself they use the
        // previous gesture's origin but are not read there.
        int touchSlopX = (int) Math.abs(currentTouchX - initialTouchX);
        int touchSlopY = (int) Math.abs(currentTouchY - initialTouchY);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                disallowIntercept = false;
                directionUndecided = true;

                initialTouchX = currentTouchX;
                initialTouchY = currentTouchY;
                lastTouchY = currentTouchY;

                // Records whether the press lands on the header, measured in content coordinates.
                updateChildEdge((int) currentTouchY, headerHeight, getScrollY());

                resetVelocityTracker();
                velocityTracker.addMovement(event);
                // A new touch stops any fling in progress, so a tap catches a moving header.
                scroller.forceFinished(true);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // While setDisallowIntercept(true) is in effect, this layout neither tracks
                // velocity nor drags; the flag is cleared on the next ACTION_DOWN.
                if (!disallowIntercept) {
                    trackVelocity(event);//时时追踪移动速度

                    // A positive dy means the finger moved up, which matches scrollBy's positive
                    // direction.
                    float dy = lastTouchY - currentTouchY;
                    lastTouchY = currentTouchY;
                    //在刚开始的时候，方向未定的情况下
                    if (directionUndecided) {
                        //则比较x和y 轴移动的距离，以距离更大的为准
                        if (touchSlopX > touchSlop && touchSlopX > touchSlopY) {
                            directionUndecided = false;
                            isVerticalDrag = false;
                        } else if (touchSlopY > touchSlop && touchSlopY > touchSlopX) {
                            // y轴移动值大，则认为是竖直的拖拽
                            directionUndecided = false;
                            isVerticalDrag = true;
                        }
                    }
                    //满足竖直滑动，y轴移动大于最小距离，并且y轴移动的距离大于x轴时
                    if (isVerticalDrag && touchSlopY > touchSlop && touchSlopY > touchSlopX) {
                        //未滑到最大值 || 子view已滑到顶部 || 按下点位于头部区域 时，才跟随移动
                        if (!isAtBottom() || scrollableHelper.isScrollableAtTop() || isChildAtEdge) {
                            // Adding 0.5 before the int cast rounds as follows: dy 2.6 gives 3 and
                            // dy -2.6 gives -2.
                            scrollBy(0, (int) (dy + 0.5));
                        }
                    }
                }
                break;
            }

            case MotionEvent.ACTION_UP: {
                //普通分发
                boolean intercept = false;

                if (isVerticalDrag && touchSlopY > touchSlopX && touchSlopY > touchSlop) {
                    // Units of 1000 give pixels per second, capped at the system's maximum fling
                    // velocity.
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    // Negated so that a finger moving up gives a positive value, matching scrollY
                    // growth and DIRECTION_UP.
                    float velocity = -velocityTracker.getYVelocity();
                    flingDirection = velocity > 0 ? DIRECTION_UP : DIRECTION_DOWN;
                    //向上fling且已到最大值，或未到最大值、已在顶部且向下fling时，本布局不再fling
                    if ((flingDirection == DIRECTION_UP && isAtBottom())
                            || (!isAtBottom() && getScrollY() == 0 && flingDirection == DIRECTION_DOWN)) {
                        // In both cases the layout does not fling: an upward fling with the header
                        // already collapsed, or a downward fling with the header already fully
                        // shown.
                        intercept = true;
                    } else {
                        // The y bounds are effectively unlimited. Clamping happens in scrollTo,
                        // and computeScroll decides frame by frame when to hand off or stop.
                        scroller.fling(0, getScrollY(), 0, (int) velocity, 0, 0, -2147483647, Integer.MAX_VALUE);
                        // Primes the Scroller once and records the starting y, so the first
                        // downward frame computes its delta from here.
                        scroller.computeScrollOffset();
                        lastY = getScrollY();
                        invalidate();
                    }

                    // When the layout took the fling and either the press was on the header or the
                    // header is not collapsed, children get ACTION_CANCEL instead of ACTION_UP, so
                    // the drag does not act as a click. The event's original action is restored
                    // afterwards.
                    if (!intercept) {
                        if (isChildAtEdge || !isAtBottom()) {
                            int action = event.getAction();
                            event.setAction(MotionEvent.ACTION_CANCEL);
                            boolean result = super.dispatchTouchEvent(event);
                            event.setAction(action);
                            return result;
                        }
                    }
                }
                break;
            }
        }//e:switch

        // All other cases forward the event unchanged and report it as handled.
        super.dispatchTouchEvent(event);
        return true;
    }

    public int getCurY() {
        return currentY;
    }

    public ScrollableHelper getHelper() {
        return scrollableHelper;
    }

    public int getMaxY() {
        return maxY;
    }

    protected void onFinishInflate() {
        this.headerView = getChildAt(0);
        // Makes the first child clickable if it is not, so it consumes the touches it receives.
        if (this.headerView != null && !this.headerView.isClickable()) {
            this.headerView.setClickable(true);
        }
        super.onFinishInflate();
    }

    /**
     * Measures the header first to learn its height, then asks the superclass for a height equal
     * to the available height plus the header's. A 1000 px viewport with a 300 px header lays out
     * 1300 px with a scroll range of 0 to 300. getChildAt(0) must not be null here.
     */
    protected void onMeasure(int i, int i2) {
        this.headerView = getChildAt(0);
        measureChildWithMargins(this.headerView, i, 0, 0, 0);
        this.maxY = this.headerView.getMeasuredHeight();
        this.headerHeight = this.headerView.getMeasuredHeight();
        super.onMeasure(i, MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(i2) + this.maxY, 1073741824));
    }

    /**
     * Clamps the target to the scroll range before delegating, so a drag past either end stops
     * there. Example: scrollY 280, maxY 300 and dy 50 become a step of 20.
     */
    public void scrollBy(int i, int i2) {
        int scrollY = getScrollY() + i2;
        int i3 = this.maxY;
        if (scrollY >= i3) {
            scrollY = i3;
        } else {
            int i4 = this.minY;
            if (scrollY <= i4) {
                scrollY = i4;
            }
        }
        super.scrollBy(i, subtract(scrollY, getScrollY()));
    }

    /**
     * View.scrollBy ends in this override, so currentY and the listener always receive the clamped
     * value.
     */
    public void scrollTo(int i, int i2) {
        int i3 = this.maxY;
        if (i2 >= i3) {
            i2 = i3;
        } else {
            int i4 = this.minY;
            if (i2 <= i4) {
                i2 = i4;
            }
        }
        this.currentY = i2;
        OnScrollListener onScrollListener = this.scrollListener;
        if (onScrollListener != null) {
            onScrollListener.onScrollChanged(i2, this.maxY);
        }
        super.scrollTo(i, i2);
    }

    public void setCurrentScrollableContainer(ScrollableHelper.ScrollableContainer scrollableContainer) {
        this.scrollableHelper.setCurrentContainer(scrollableContainer);
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.scrollListener = onScrollListener;
    }

    @TargetApi(14)
    private int getScrollVelocity(int distance, int duration) {
        if (scroller == null) {
            return 0;
        }
        if (Build.VERSION.SDK_INT >= 14) {
            return (int) scroller.getCurrVelocity();
        }
        return distance / duration;
    }

    public ScrollableLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context);
    }

    /**
     * 当前是竖直拖拽模式，本布局已在顶部且子view也滑到顶部
     */
    public boolean canPullContent() {
        return isVerticalDrag && currentY == minY && scrollableHelper.isScrollableAtTop() ;
    }

    //处理嵌套时，onTouchEvent和dispatch事件
    public void setDisallowIntercept(boolean disallowIntercept) {
        // Stops the parent chain from intercepting, as well as turning off this layout's own drag
        // handling.
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
        this.disallowIntercept = disallowIntercept;
    }

    @TargetApi(11)
    public ScrollableLayout(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        init(context);
    }

    private void trackVelocity(MotionEvent motionEvent) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(motionEvent);
    }

    /**
     * The press is on the header when its y plus the current scroll is within the header height.
     * Example: header 300, scrollY 100 and touch y 150 give 250, so the result is true.
     */
    private void updateChildEdge(int currentTouchY, int headerHeight, int currentY) {
        isChildAtEdge = currentTouchY + currentY <= headerHeight;
    }

    private int subtract(int number1, int number2) {
        return number1 - number2;
    }

    @TargetApi(21)
    public ScrollableLayout(Context context, AttributeSet attributeSet, int i, int i2) {
        super(context, attributeSet, i, i2);
        init(context);
    }

    /**
     * Called from scrollTo with the clamped offset and the current maxY, even when the offset did
     * not change.
     */
    public interface OnScrollListener {
        void onScrollChanged(int y, int maxY);
    }
}
