/*
 * Presents an inner adapter's items followed by at most one footer view, as a single list. Item
 * count, view types, holder creation and binding go to the inner adapter for every position below
 * its count. When a footer is set, the position equal to that count is the footer. An observer
 * registered in the constructor passes each change of the inner adapter on as a change of this
 * one. Positions carry over unchanged because the footer always comes last.
 */
package com.melnotia.maimai.ui.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wraps a list adapter and adds one footer view after its items (the LoadingFooter of a paged
 * list). Changes of the inner adapter are passed on.
 */
public class RecyclerWrapperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The footer is recognised by this view type alone, so the inner adapter must not return this
     * value from getItemViewType.
     */
    private static final int TYPE_FOOTER = Integer.MIN_VALUE;

    @SuppressWarnings("rawtypes")
    private final RecyclerView.Adapter inner;
    private View footerView;

    @SuppressWarnings("rawtypes")
    public RecyclerWrapperAdapter(RecyclerView.Adapter inner) {
        this.inner = inner;
        inner.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart, itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // A move is passed on as a full data change, not as a move.
                notifyDataSetChanged();
            }
        });
    }

    @SuppressWarnings("rawtypes")
    public RecyclerView.Adapter getInnerAdapter() {
        return inner;
    }

    public View getFooterView() {
        return footerView;
    }

    public void addFooterView(View footer) {
        footerView = footer;
        // Adding or replacing the footer changes the count or the last row, so the whole list is
        // refreshed.
        notifyDataSetChanged();
    }

    private boolean isFooter(int position) {
        return footerView != null && position == inner.getItemCount();
    }

    @Override
    public int getItemCount() {
        return inner.getItemCount() + (footerView != null ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return isFooter(position) ? TYPE_FOOTER : inner.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            // Every footer holder wraps the same single footer view. The anonymous subclass is
            // needed because RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(footerView) {
            };
        }
        return inner.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer holder is never bound, so the footer view keeps whatever state its owner gave
        // it.
        if (!isFooter(position)) {
            inner.onBindViewHolder(holder, position);
        }
    }
}
