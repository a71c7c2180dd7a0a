package com.melnotia.maimai.ui.widget.smoothbar;

import android.support.design.widget.AppBarLayout;

/**
 * Behavior that SmoothCoordinatorLayout gives every child but the app bar: the child is laid out
 * below the SmoothAppBarLayout and moves with its offset.
 */
public class SmoothHeaderScrollingBehavior extends AppBarLayout.ScrollingViewBehavior {

    public SmoothHeaderScrollingBehavior() {
    }
}
