package com.melnotia.maimai.ui.recyclerview;

import android.support.v7.widget.RecyclerView;

/**
 * Scroll position checks for vertical lists.
 */
public class RecyclerViewUtils {

    private RecyclerViewUtils() {
    }

    /** True when the list cannot scroll further up. */
    public static boolean isAtTop(RecyclerView recyclerView) {
        return !recyclerView.canScrollVertically(-1);
    }

    /** True when the list cannot scroll further down. */
    public static boolean isAtBottom(RecyclerView recyclerView) {
        return !recyclerView.canScrollVertically(1);
    }
}
