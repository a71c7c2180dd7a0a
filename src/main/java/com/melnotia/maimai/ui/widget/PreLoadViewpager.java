/*
 * Tracks the direction of a page swipe from scroll callbacks and reports it, with the left page
 * position, to an optional listener. onPageScrolled records the item that is current when a swipe
 * begins. It derives GOING_RIGHT or GOING_LEFT from whether the left position still equals that
 * item, and looks up the two visible page views through pageObjects. On reaching a zero offset it
 * resets the children's layer types and returns to IDLE. Interception can be turned off through
 * interceptEnabled, and children may draw outside their bounds.
 */
package com.melnotia.maimai.ui.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * 预加载ViewPager
 */
public class PreLoadViewpager extends BaseViewPager{

    public static final String TAG3 = "PreLoadViewpager";

    /**
     * The pager's left page
     */
    private View currentView = null;
    /**
     * The pager's right page
     */
    private View nextView = null;
    /**
     * Starts null and becomes IDLE on the first callback with a zero offset; while it is null, no
     * direction is set and the listener is not called.
     */
    private State scrollState;
    /**
     * Position of the current item when paging started
     */
    private int currentPosition;
    /**
     * When false, touches are never intercepted and go to the children.
     */
    private boolean interceptEnabled = true;
    private PreLoadViewpager.ChangePageListener changePageListener;
    /**
     * Maps page positions to their instantiated page objects.
     */
    private HashMap<Integer, Object> pageObjects = new LinkedHashMap<Integer, Object>();

    public PreLoadViewpager(Context context) {
        this(context,null);
    }

    public PreLoadViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setClipChildren(false);
    }


    private boolean isZero(float paramFloat) {
        // Treats offsets under 0.0001 in magnitude as zero, so tiny float residue still counts as
        // settled.
        return Math.abs(paramFloat) < 0.0001D;
    }

    // Resets every child to have no extra layer
    private void isAtLastPage() {
        for (int i = 0; i < this.getChildCount(); i++) {
            View localView = this.getChildAt(i);
            int j = localView.getLayerType();
            if (j != 0) {
                localView.setLayerType(0, null);
            }
        }
    }


    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (this.interceptEnabled)
            return super.onInterceptTouchEvent(ev);
        return false;
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        // Initialize the scrollState if the user starts paging
        if ((this.scrollState == State.IDLE) && (positionOffset > 0.0F)) {
            // Runs once per swipe, when leaving IDLE with a positive offset; from item 3, a
            // callback with position 3 means page 4 is coming in (GOING_RIGHT), while position 2
            // means GOING_LEFT.
            this.currentPosition = this.getCurrentItem();
            this.scrollState = ((position == this.currentPosition) ? State.GOING_RIGHT : State.GOING_LEFT);
        }

        // Re-checked on every callback, so a swipe that reverses past the start page flips
        // direction.
        boolean isNext = position == currentPosition;
        if ((this.scrollState == State.GOING_RIGHT) && (!isNext)) {
            this.scrollState = State.GOING_LEFT;
        } else if ((this.scrollState == State.GOING_LEFT) && (isNext)) {
            this.scrollState = State.GOING_RIGHT;
        }

        float f = isZero(positionOffset) ? 0.0F : positionOffset;

        this.currentView = getPageView(position);
        this.nextView = getPageView(position + 1);

        super.onPageScrolled(position, positionOffset, positionOffsetPixels);

        // A settled offset ends the swipe; the listener below is still called, now with IDLE.
        if (f == 0.0F) {
            this.isAtLastPage();
            this.scrollState = State.IDLE;
        }
        if ((this.changePageListener != null) && (this.scrollState != null))
            changePageListener.onPageStateChanged( this.scrollState, position);


    }
    public static enum State
    {
        IDLE, GOING_LEFT, GOING_RIGHT;

        private State() {}
    }




    public void setChangePageListener(PreLoadViewpager.ChangePageListener changePageListener)
    {
        this.changePageListener = changePageListener;
    }



   /**
    * 只提供 State和position
    * */

    public static abstract interface ChangePageListener
    {
        public abstract void onPageStateChanged( State state, int position);
    }

    /**
     * Matches the stored page object against each child with the adapter's isViewFromObject and
     * returns the first match, or null.
     */
    public View getPageView(int paramInt)
    {
        Object localObject = this.pageObjects.get(Integer.valueOf(paramInt));
        if (localObject == null) {
            return null;
        }
        PagerAdapter localPagerAdapter = this.getAdapter();
        for (int i = 0; i < this.getChildCount(); i++)
        {
            View localView = this.getChildAt(i);
            if (localPagerAdapter.isViewFromObject(localView, localObject))
            {
                return localView;
            }
        }
        return null;
    }



}
