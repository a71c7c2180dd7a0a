/*
 * onLayoutChildren rebuilds the whole layout on each pass. It scraps every child, then takes items
 * in row-sized chunks and measures all views of a row before placing any, because centring needs
 * the row's total width. Rows stack downward by their tallest child. Auto-measure lets
 * RecyclerView size the list from this layout.
 */
package com.melnotia.maimai.module.task;

import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays the sign-in days out in rows of four, then three (days 1-4 above days 5-7), each row
 * centered and ordered by the layout direction. Item gaps come from SignTaskDecoration. The list
 * does not scroll.
 */
public class SignTaskLayoutManager extends RecyclerView.LayoutManager {

    /**
     * Row sizes cycle by row index, so an eighth item would open a third row of four.
     */
    private static final int[] ROW_SIZES = {4, 3};

    private final RecyclerView recyclerView;

    public SignTaskLayoutManager(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Scrapping first means each pass starts empty and re-adds every item.
        detachAndScrapAttachedViews(recycler);
        boolean rtl = ViewCompat.getLayoutDirection(recyclerView) == ViewCompat.LAYOUT_DIRECTION_RTL;
        int available = getWidth() - getPaddingLeft() - getPaddingRight();
        int top = getPaddingTop();
        int position = 0;
        for (int row = 0; position < state.getItemCount(); row++) {
            // The last row may be short: 6 items give rows of 4 and 2.
            int count = Math.min(ROW_SIZES[row % ROW_SIZES.length], state.getItemCount() - position);
            View[] views = new View[count];
            int rowWidth = 0;
            int rowHeight = 0;
            for (int i = 0; i < count; i++) {
                views[i] = recycler.getViewForPosition(position + i);
                addView(views[i]);
                measureChildWithMargins(views[i], 0, 0);
                rowWidth += getDecoratedMeasuredWidth(views[i]);
                rowHeight = Math.max(rowHeight, getDecoratedMeasuredHeight(views[i]));
            }
            // Centring offset: 700 px available and a 400 px row give x = 150; a row wider than
            // the space gets a negative x and spills over both sides equally.
            int x = (available - rowWidth) / 2;
            for (int i = 0; i < count; i++) {
                int width = getDecoratedMeasuredWidth(views[i]);
                // In right-to-left layouts the same offset is measured from the right edge, so the
                // first item of a row sits rightmost.
                int left = rtl ? getPaddingLeft() + available - x - width : getPaddingLeft() + x;
                layoutDecoratedWithMargins(views[i], left, top, left + width, top + getDecoratedMeasuredHeight(views[i]));
                x += width;
            }
            top += rowHeight;
            position += count;
        }
    }
}
