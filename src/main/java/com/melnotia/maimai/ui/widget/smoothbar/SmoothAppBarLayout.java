/*
 * Extends AppBarLayout with a link to one scrolling list, with SmoothAppBarBehavior as its default
 * behavior. On attach it takes the first ViewPager or RecyclerView among its siblings; with a
 * ViewPager it follows page changes and takes the RecyclerView from the current page's fragment
 * when that fragment is a ScrollableFragment. Layout changes retry the attach until a list is
 * found. The list's scroll deltas go to scroll listeners, and when it stops at its top while its
 * internal scroller still reports speed, the bar is flung. The behavior, bound while measuring,
 * owns the offset and calls back into the dispatch and list methods here.
 */
package com.melnotia.maimai.ui.widget.smoothbar;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.ScrollerCompat;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.OverScroller;
import com.melnotia.maimai.ui.recyclerview.RecyclerViewUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@CoordinatorLayout.DefaultBehavior(SmoothAppBarBehavior.class)
public class SmoothAppBarLayout extends AppBarLayout {
    private static final String TAG = SmoothAppBarLayout.class.getSimpleName();
    /**
     * Height left visible when collapsed; defaults to 0, so the whole bar can scroll away.
     */
    private int showHeight;
    private List<OnOffsetChangedListener> offsetListeners;
    private List<OnScrollChangedListener> scrollListeners;
    private RecyclerView recyclerView;
    private SmoothAppBarBehavior behavior;
    private RecyclerView.OnScrollListener scrollListener;

    /**
     * The attached list's internal fling scroller, read by reflection; it keeps its previous
     * value, null at first, when the lookup fails, and while null the idle hand-off is skipped.
     */
    private OverScroller scroller;

    private View scrollTarget;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private int currentPage;

    public SmoothAppBarLayout(Context context) {
        super(context);
        initListeners(null);
    }

    /**
     * Points the list link at the RecyclerView of the current page, or at a RecyclerView target
     * directly. A page whose fragment is not a ScrollableFragment, or whose scroll view is not a
     * RecyclerView, leaves the previous list attached.
     */
    private void attachToScrollView() {
        if (scrollTarget instanceof ViewPager) {
            Fragment fragment = null;
            PagerAdapter pagerAdapter = ((ViewPager) scrollTarget).getAdapter();
            if (pagerAdapter instanceof FragmentPagerAdapter) {
                fragment = ((FragmentPagerAdapter) pagerAdapter).getItem(currentPage);
            } else if (pagerAdapter instanceof FragmentStatePagerAdapter) {
                fragment = ((FragmentStatePagerAdapter) pagerAdapter).getItem(currentPage);
            }
            if (fragment instanceof ScrollableFragment) {
                ScrollableFragment scrollableFragment = (ScrollableFragment) fragment;
                if (scrollableFragment.getScrollView() instanceof RecyclerView) {
                    setScrollView((RecyclerView) scrollableFragment.getScrollView());
                }
            }
        } else if (scrollTarget instanceof RecyclerView) {
            setScrollView((RecyclerView) scrollTarget);
        }
    }

    // Reads the RecyclerView's internal OverScroller via reflection to get its fling velocity.
    private void extractRecyclerScroller() {
        try {
            Field viewFlingerField = RecyclerView.class.getDeclaredField("mViewFlinger");
            viewFlingerField.setAccessible(true);
            Object mViewFlinger = viewFlingerField.get(recyclerView);

            // The flinger's scroller is either a ScrollerCompat, whose own mScroller field holds
            // the OverScroller, or an OverScroller used directly; any other type is ignored.
            Field scrollerField = mViewFlinger.getClass().getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            Object scroller = scrollerField.get(mViewFlinger);

            if (scroller instanceof ScrollerCompat) {
                Field mScrollerField = ScrollerCompat.class.getDeclaredField("mScroller");
                mScrollerField.setAccessible(true);
                this.scroller = (OverScroller) mScrollerField.get(scroller);
            } else if (scroller instanceof OverScroller) {
                this.scroller = (OverScroller) scroller;
            }
        } catch (NoSuchFieldException e) {

            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the first ViewPager or RecyclerView among the parent's children in child order;
     * scrollTarget stays unchanged when none matches. The parent must be a ViewGroup for the cast
     * to succeed.
     */
    private void findScrollTarget() {
        ViewGroup parent = (ViewGroup) getParent();
        View tmp;
        for (int i = 0, n = parent.getChildCount(); i < n; i++) {
            tmp = parent.getChildAt(i);
            if (tmp instanceof ViewPager || tmp instanceof RecyclerView) {
                scrollTarget = tmp;
                break;
            }
        }
    }

    /**
     * Does not call the superclass, so listeners live only in this list and hear of changes
     * through dispatchOffsetUpdates; null and duplicate listeners are ignored.
     */
    @Override
    public void addOnOffsetChangedListener(OnOffsetChangedListener listener) {
        if (null == offsetListeners) {
            offsetListeners = new ArrayList<OnOffsetChangedListener>();
        }
        if (null != listener && !offsetListeners.contains(listener)) {
            offsetListeners.add(listener);
        }
    }

    void dispatchOffsetUpdates(int offset) {

        if (null != offsetListeners) {
            // The list is copied first, so listeners added or removed during dispatch do not
            // change that pass.
            final List<OnOffsetChangedListener> listeners = new ArrayList<OnOffsetChangedListener>(offsetListeners);
            final int size = listeners.size();
            for (int i = 0; i < size; i++) {
                final OnOffsetChangedListener listener = listeners.get(i);
                if (null != listener) {
                    listener.onOffsetChanged(this, offset);
                }
            }
        }
    }



    /**
     * Reads the bound behavior's offset, or 0 before bindBehavior has run; 0 is fully expanded and
     * minus getScrollRange fully collapsed.
     */
    public int getCurOffset() {
        return behavior == null ? 0 : behavior.getTopAndBottomOffset();
    }

    /**
     * Example: height 300 and showHeight 80 give 220, so the offset runs from -220 to 0.
     */
    public int getScrollRange() {
        return getHeight() - showHeight;
    }

    public int getScrollState() {
        return recyclerView == null ? RecyclerView.SCROLL_STATE_IDLE : recyclerView.getScrollState();
    }

    public View getScrollView() {
        return recyclerView;
    }

    /**
     * The target search needs the parent, so it runs on attach; a ViewPager gets its page listener
     * here, while the list itself is attached later by the layout-change listener.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        findScrollTarget();
        if (scrollTarget instanceof ViewPager) {
            bindViewPager();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Offset listeners are dropped on detach and must be added again after reattaching; scroll
        // listeners are kept.
        super.onDetachedFromWindow();
        if (null != offsetListeners) {
            offsetListeners.clear();
        }
    }

    @Override
    public void removeOnOffsetChangedListener(OnOffsetChangedListener listener) {
        if (null != offsetListeners && null != listener) {
            offsetListeners.remove(listener);
        }
    }

    public void setShowHeight(int showHeight) {
        this.showHeight = showHeight;
    }

    /**
     * The pageChangeListener guard makes this run once per layout, and currentPage starts from the
     * pager's current item.
     */
    private void bindViewPager() {
        viewPager = (ViewPager) scrollTarget;
        if (pageChangeListener == null) {
            pageChangeListener = new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    currentPage = position;
                    attachToScrollView();
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }

            };
            currentPage = viewPager.getCurrentItem();
            viewPager.addOnPageChangeListener(pageChangeListener);
        }
    }

    public void removeScrollListener(OnScrollChangedListener onScrollChangedListener) {
        if (null != scrollListeners && null != onScrollChangedListener) {
            scrollListeners.remove(onScrollChangedListener);
        }
    }

    /**
     * Called from SmoothAppBarBehavior.onMeasureChild; behavior is set only when the layout params
     * carry a SmoothAppBarBehavior, otherwise it stays null and scrollByDelta does nothing.
     */
    public void bindBehavior() {
        if (getLayoutParams() != null) {
            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) getLayoutParams();
            if (layoutParams.getBehavior() != null && layoutParams.getBehavior() instanceof SmoothAppBarBehavior) {
                behavior = (SmoothAppBarBehavior) layoutParams.getBehavior();
            }
        }
    }

    private void initListeners(AttributeSet attributeSet) {
        scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Once the list settles at its top with speed left in its scroller, that speed
                // goes to the bar. getCurrVelocity is a magnitude and so not negative, which sends
                // the fling toward offset 0 and expands the bar.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && RecyclerViewUtils.isAtTop(SmoothAppBarLayout.this.recyclerView) && scroller != null && scroller.getCurrVelocity() != 0f) {
                    behavior.flingAppBar(scroller.getCurrVelocity());
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                dispatchScrollChanged(dy);
            }
        };
        addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Retries on each layout until a list is attached; after that, page changes handle
                // switching.
                if (null == recyclerView) {
                    attachToScrollView();
                }
            }
        });
    }

    void dispatchScrollChanged(int offset) {

        if (null != scrollListeners) {
            final List<OnScrollChangedListener> listeners = new ArrayList<OnScrollChangedListener>(scrollListeners);
            final int size = listeners.size();
            for (int i = 0; i < size; i++) {
                final OnScrollChangedListener listener = listeners.get(i);
                if (null != listener) {
                    listener.onScrollChanged(this, offset);
                }
            }
        }
    }

    public void addScrollListener(OnScrollChangedListener onScrollChangedListener) {
        if (null == scrollListeners) {
            scrollListeners = new ArrayList<OnScrollChangedListener>();
        }
        if (null != onScrollChangedListener && !scrollListeners.contains(onScrollChangedListener)) {
            scrollListeners.add(onScrollChangedListener);
        }
    }

    /**
     * Moves the scroll listener from the old list to the new one and reads the new list's
     * scroller; passing the list already attached does nothing.
     */
    private void setScrollView(RecyclerView view) {
        if (view != recyclerView) {
            if (null != recyclerView) {
                recyclerView.removeOnScrollListener(scrollListener);
            }
            recyclerView = view;
            recyclerView.addOnScrollListener(scrollListener);
            extractRecyclerScroller();
        }
    }

    /**
     * With no list both checks report false, so the behavior treats the list as unable to scroll
     * either way.
     */
    public boolean canScrollDown() {
        if (recyclerView == null) {
            return false;
        }
        return !RecyclerViewUtils.isAtBottom(recyclerView);
    }

    public boolean canScrollUp() {
        if (recyclerView == null) {
            return false;
        }
        return !RecyclerViewUtils.isAtTop(recyclerView);
    }

    /**
     * The behavior calls this to pass fling velocity to the list once the bar has collapsed; it
     * does nothing without a list.
     */
    public void flingScrollView(int velocityX, int velocityY) {
        if (recyclerView == null) {
            return;
        }
        recyclerView.fling(velocityX, velocityY);
    }

    /**
     * Used by SmoothCoordinatorLayout's header drag; a positive delta collapses and a negative one
     * expands, within the behavior's clamp.
     */
    public void scrollByDelta(int delta) {
        if (behavior != null) {
            behavior.scrollAppBarBy(delta);
        }
    }

    public interface OnScrollChangedListener {
        void onScrollChanged(SmoothAppBarLayout layout, int offset);
    }

    public SmoothAppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initListeners(attrs);
    }
}
