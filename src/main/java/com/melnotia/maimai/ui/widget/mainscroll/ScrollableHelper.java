/*
 * Answers two questions about whichever inner scrolling view the layout currently points at:
 * whether that view is scrolled to its very top, and how to pass a leftover fling on to it. The
 * view is read fresh from the ScrollableContainer on every call, so changing the container through
 * setCurrentContainer takes effect on the next check. isScrollableAtTop and flingScrollableView
 * both branch on the view's type and call the matching per-type check or fling method.
 */
package com.melnotia.maimai.ui.widget.mainscroll;

import android.annotation.SuppressLint;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ScrollView;

public class ScrollableHelper {
    /**
     * Supplies the inner view. While it is null, the view counts as not at top and flings do
     * nothing.
     */
    private ScrollableContainer currentContainer;

    private View getScrollableView() {
        ScrollableContainer scrollableContainer = this.currentContainer;
        if (scrollableContainer == null) {
            return null;
        }
        return scrollableContainer.getView();
    }

    public void setCurrentContainer(ScrollableContainer scrollableContainer) {
        this.currentContainer = scrollableContainer;
    }

    /**
     * Returns false when there is no container view, so the outer layout never treats a missing
     * child as scrolled to top. It throws for any view type outside the four checked.
     */
    public boolean isScrollableAtTop() {
        View scrollableView = getScrollableView();
        if (scrollableView == null) {
            return false;
        }
        if (scrollableView instanceof AdapterView) {
            return isAdapterViewAtTop((AdapterView) scrollableView);
        }
        if (scrollableView instanceof ScrollView) {
            return isScrollViewAtTop((ScrollView) scrollableView);
        }
        if (scrollableView instanceof RecyclerView) {
            return isRecyclerAtTop((RecyclerView) scrollableView);
        }
        if (scrollableView instanceof WebView) {
            return isWebViewAtTop((WebView) scrollableView);
        }
        throw new IllegalStateException("scrollableView must be a instance of AdapterView|ScrollView|RecyclerView");
    }

    /**
     * Only a LinearLayoutManager or a subclass is supported; any other manager reports not at top.
     * An empty list counts as at top. Otherwise adapter position 0 must be the first visible item,
     * and its decorated top, which includes item decoration insets, must be exactly 0. For
     * example, item 0 visible with a top of -20 gives false.
     */
    private static boolean isRecyclerAtTop(RecyclerView recyclerView) {
        boolean z = false;
        if (recyclerView == null) {
            return false;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (!(layoutManager instanceof LinearLayoutManager)) {
            return false;
        }
        int findFirstVisibleItemPosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
        View childAt = recyclerView.getChildAt(0);
        if (childAt == null) {
            return true;
        }
        if (findFirstVisibleItemPosition == 0 && layoutManager.getDecoratedTop(childAt) == 0) {
            z = true;
        }
        return z;
    }

    /**
     * Same rule as the RecyclerView check but using the raw child top. No children means at top;
     * otherwise the first visible position must be 0 and the first child's top must be 0.
     */
    private static boolean isAdapterViewAtTop(AdapterView adapterView) {
        boolean z = false;
        if (adapterView == null) {
            return false;
        }
        int firstVisiblePosition = adapterView.getFirstVisiblePosition();
        View childAt = adapterView.getChildAt(0);
        if (childAt == null) {
            return true;
        }
        if (firstVisiblePosition == 0 && childAt.getTop() == 0) {
            z = true;
        }
        return z;
    }

    /**
     * Any scrollY of 0 or less counts as top.
     */
    private static boolean isScrollViewAtTop(ScrollView scrollView) {
        if (scrollView == null || scrollView.getScrollY() > 0) {
            return false;
        }
        return true;
    }

    private static boolean isWebViewAtTop(WebView webView) {
        if (webView == null || webView.getScrollY() > 0) {
            return false;
        }
        return true;
    }

    @SuppressLint({"NewApi"})
    public void flingScrollableView(int velocityY, int distance, int duration) {
        View scrollableView = getScrollableView();
        if (scrollableView instanceof AbsListView) {
            AbsListView absListView = (AbsListView) scrollableView;
            // AbsListView.fling(int) exists only from API 21, so older devices fall back to a
            // timed smooth scroll over the given distance and duration.
            if (Build.VERSION.SDK_INT >= 21) {
                absListView.fling(velocityY);
            } else {
                absListView.smoothScrollBy(distance, duration);
            }
        } else if (scrollableView instanceof ScrollView) {
            ((ScrollView) scrollableView).fling(velocityY);
        } else if (scrollableView instanceof RecyclerView) {
            ((RecyclerView) scrollableView).fling(0, velocityY);
        }
        // A WebView matches none of the branches above, so only this separate check acts on it.
        // The fling is vertical only.
        if (scrollableView instanceof WebView) {
            ((WebView) scrollableView).flingScroll(0, velocityY);
        }
    }

    /**
     * Supplies the inner scrolling view. A null result is treated by both helper methods as having
     * no view.
     */
    public interface ScrollableContainer {
        View getView();
    }
}
