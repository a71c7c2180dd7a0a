/*
 * Generic adapter base for a paged grid. It holds the span count, the item list, an optional item
 * decoration, the pager and the click listeners. bindItem attaches click and long-click handlers
 * to an item view and then hands the view to the subclass's onBindItem. Listeners are read when a
 * click happens, not when the item is bound, so they can be set or replaced after binding.
 * releasePager forwards to the pager set through setPager, if there is one.
 */
package com.melnotia.uikit.grid.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melnotia.uikit.grid.listener.ItemClickListener;
import com.melnotia.uikit.grid.listener.ItemLongClickListener;
import com.melnotia.uikit.gvp.widget.GridViewPager;

import java.util.List;

public abstract class BaseGridAdapter<T> {

    public interface Callback {

        void onEvent();
    }

    public abstract void onBindItem(View view, int position, T item);


    private int spanCount;
    private List<T> items;

    /**
     * The list is kept by reference, not copied. A null list reads as zero items.
     */
    public BaseGridAdapter(int spanCount, List<T> items) {
        this.spanCount = spanCount;
        this.items = items;
    }

    public final int getSpanCount() {
        return spanCount;
    }

    /**
     * Safe to call before setPager; it then does nothing.
     */
    public void releasePager() {
        if (pager != null) {
            pager.release();
        }
    }

    private GridViewPager pager;

    public void setPager(GridViewPager pager) {
        this.pager = pager;
    }

    /**
     *  绑定item
     * @param itemView item的view
     * @param position item position
     * @param item item数据
     */
    public final void bindItem(final View itemView, final int position, final T item) {
        // The handlers capture position and item at bind time, so a rebind is needed after the
        // data changes.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(itemView, position, item);
                }
            }
        });
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (itemLongClickListener != null) {
                    return itemLongClickListener.onItemLongClick(itemView, position, item);
                }
                // Returning false when no listener is set lets the system treat the long press as
                // unhandled.
                return false;
            }
        });
        // The subclass binds last, so it can replace the handlers set above on the same view.
        onBindItem(itemView, position, item);
    }

    public int getItemCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    public final T getItem(int position) {
        // Needs a non-null list and a position from 0 to getItemCount() - 1.
        return items.get(position);
    }

    private RecyclerView.ItemDecoration itemDecoration;
    public void setItemDecoration(RecyclerView.ItemDecoration itemDecoration) {
        this.itemDecoration = itemDecoration;
    }

    public RecyclerView.ItemDecoration getItemDecoration() {
        return itemDecoration;
    }

    private ItemClickListener<T> itemClickListener;
    private ItemLongClickListener<T> itemLongClickListener;

    public void setItemClickListener(ItemClickListener<T> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setItemLongClickListener(ItemLongClickListener<T> itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }
}
