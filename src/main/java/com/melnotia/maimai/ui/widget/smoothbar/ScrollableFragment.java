package com.melnotia.maimai.ui.widget.smoothbar;

import android.view.View;

/**
 * A pager page whose scrolling list SmoothAppBarLayout follows.
 */
public interface ScrollableFragment {

    View getScrollView();
}
