package com.melnotia.maimai.ui.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Calls onLoadNextPage when a scrolled list comes to rest at its bottom.
 */
public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (newState == RecyclerView.SCROLL_STATE_IDLE && RecyclerViewUtils.isAtBottom(recyclerView)) {
            onLoadNextPage(recyclerView);
        }
    }

    /**
     * The list was scrolled to its end; subclasses request the next page here.
     *
     * @param view the RecyclerView
     */
    public void onLoadNextPage(View view) {
    }
}
