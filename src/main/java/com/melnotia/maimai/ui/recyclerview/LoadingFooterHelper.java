package com.melnotia.maimai.ui.recyclerview;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Sets and reads the LoadingFooter of a list whose adapter is a RecyclerWrapperAdapter.
 */
public class LoadingFooterHelper {

    private LoadingFooterHelper() {
    }

    /**
     * Shows the footer in the given state, adding it on first use. Nothing is shown while the
     * list holds less than one page, since such a list has no further page to load.
     *
     * @param listener click listener of the footer, may be null
     */
    public static void showFooterState(Activity activity, RecyclerView recyclerView, int pageSize,
                                       LoadingFooter.State state, View.OnClickListener listener) {
        if (activity == null || activity.isFinishing() || !(recyclerView.getAdapter() instanceof RecyclerWrapperAdapter)) {
            return;
        }
        RecyclerWrapperAdapter adapter = (RecyclerWrapperAdapter) recyclerView.getAdapter();
        if (adapter.getInnerAdapter().getItemCount() < pageSize) {
            return;
        }
        LoadingFooter footer = (LoadingFooter) adapter.getFooterView();
        if (footer == null) {
            footer = new LoadingFooter(activity);
            adapter.addFooterView(footer);
        }
        footer.setState(state);
        if (listener != null) {
            footer.setOnClickListener(listener);
        }
        recyclerView.scrollToPosition(adapter.getItemCount() - 1);
    }

    /** Sets the state of an existing footer; a list without one is left alone. */
    public static void setFooterState(RecyclerView recyclerView, LoadingFooter.State state) {
        LoadingFooter footer = getFooter(recyclerView);
        if (footer != null) {
            footer.setState(state);
        }
    }

    /** The footer's state, or Normal when the list has no footer. */
    public static LoadingFooter.State getFooterState(RecyclerView recyclerView) {
        LoadingFooter footer = getFooter(recyclerView);
        return footer != null ? footer.getState() : LoadingFooter.State.Normal;
    }

    private static LoadingFooter getFooter(RecyclerView recyclerView) {
        if (recyclerView != null && recyclerView.getAdapter() instanceof RecyclerWrapperAdapter) {
            View footer = ((RecyclerWrapperAdapter) recyclerView.getAdapter()).getFooterView();
            if (footer instanceof LoadingFooter) {
                return (LoadingFooter) footer;
            }
        }
        return null;
    }
}
