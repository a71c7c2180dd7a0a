/*
 * Splits the items of one BaseGridAdapter into fixed pages of span count times ROWS cells and
 * shows each page as a RecyclerView grid that does not scroll. Nothing is shown until
 * setGVPAdapter is called; it gives the grid adapter a reference to this pager and then installs
 * the internal page adapter. Each page keeps only its start offset and reads items and bindings
 * from the shared grid adapter, so no item data is held here. release drops the pages and the
 * adapter, after which setGVPAdapter must be called again to show items.
 */
package com.melnotia.uikit.gvp.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mika.alo.R;
import com.melnotia.uikit.grid.adapter.BaseGridAdapter;

/**
 * A ViewPager that shows the items of a BaseGridAdapter as pages of grids: ROWS rows of the
 * adapter's span count each. Every cell is a gift-style item view (R.layout.dialog_gift_item)
 * bound by the adapter.
 */
public class GridViewPager extends ViewPager {

    /**
     * Rows per page; with a span count of 4, a page holds 8 cells.
     */
    private static final int ROWS = 2;

    private BaseGridAdapter<?> gridAdapter;

    public GridViewPager(Context context) {
        super(context);
    }

    public GridViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGVPAdapter(BaseGridAdapter<?> adapter) {
        this.gridAdapter = adapter;
        adapter.setPager(this);
        setAdapter(new PagesAdapter());
    }

    public int getPageCount() {
        if (gridAdapter == null) {
            return 0;
        }
        // Ceiling division: with 4 columns, a page holds 8 cells, so 17 items make (17 + 7) / 8 =
        // 3 pages and 0 items make 0 pages; the span count must be positive.
        int perPage = gridAdapter.getSpanCount() * ROWS;
        return (gridAdapter.getItemCount() + perPage - 1) / perPage;
    }

    /** Drops the pages and the adapter. */
    public void release() {
        // Clearing the adapter first lets the ViewPager destroy its pages before the remaining
        // child views are removed.
        setAdapter(null);
        removeAllViews();
        gridAdapter = null;
    }

    private class PagesAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return getPageCount();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the grid view itself, so a page key and its view are the
            // same object.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int page) {
            RecyclerView grid = new RecyclerView(container.getContext());
            // Vertical drags do not scroll inside a page; moving between pages is left to the
            // ViewPager.
            grid.setLayoutManager(new GridLayoutManager(container.getContext(), gridAdapter.getSpanCount()) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            });
            // The same decoration object is added to the grid of every page.
            if (gridAdapter.getItemDecoration() != null) {
                grid.addItemDecoration(gridAdapter.getItemDecoration());
            }
            // The start offset is page times cells per page, so page 2 with 4 columns starts at
            // item 2 * 4 * 2 = 16.
            grid.setAdapter(new PageGridAdapter(gridAdapter, page * gridAdapter.getSpanCount() * ROWS));
            container.addView(grid);
            return grid;
        }

        @Override
        public void destroyItem(ViewGroup container, int page, Object object) {
            container.removeView((View) object);
        }
    }

    /** The cells of one page: the adapter's items from offset on, at most one page of them. */
    private static class PageGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final BaseGridAdapter<?> gridAdapter;
        private final int offset;

        PageGridAdapter(BaseGridAdapter<?> gridAdapter, int offset) {
            this.gridAdapter = gridAdapter;
            this.offset = offset;
        }

        @Override
        public int getItemCount() {
            // The last page may be short: 17 items read from offset 16 give min(8, 1) = 1 cell.
            return Math.min(gridAdapter.getSpanCount() * ROWS, gridAdapter.getItemCount() - offset);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every cell inflates the same item layout, whatever the view type.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_gift_item, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The page-local position becomes an index into the shared adapter by adding the page
            // offset.
            bind(gridAdapter, holder.itemView, offset + position);
        }

        /**
         * The generic helper captures the wildcard type, so getItem's result can be passed to
         * bindItem with a matching T.
         */
        private static <T> void bind(BaseGridAdapter<T> adapter, View view, int position) {
            adapter.bindItem(view, position, adapter.getItem(position));
        }
    }
}
