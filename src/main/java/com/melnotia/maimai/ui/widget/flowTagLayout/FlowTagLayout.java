/*
 * Builds one child view per adapter item and keeps the selection only in each child's selected
 * flag. setAdapter moves the data-set observer to the new adapter and rebuilds the tags; every
 * later data change rebuilds them again. A tap runs onTagClick, which applies the check mode and
 * then reports every selected position.
 */
package com.melnotia.maimai.ui.widget.flowTagLayout;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;

import com.melnotia.maimai.ui.widget.FlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A FlowLayout whose tags come from a ListAdapter and can be selected by tapping. A selected tag
 * view is marked with setSelected(true). An adapter that implements TagAdapter gives the initial
 * selection.
 */
public class FlowTagLayout extends FlowLayout {

    /** Tags cannot be selected. */
    public static final int FLOW_TAG_CHECKED_NONE = 0;
    /** At most one tag is selected; tapping another moves the selection. */
    public static final int FLOW_TAG_CHECKED_SINGLE = 1;
    /** Each tap toggles its tag. */
    public static final int FLOW_TAG_CHECKED_MULTI = 2;

    private ListAdapter adapter;
    /**
     * A change or an invalidation rebuilds every tag view, so selections made by taps are lost
     * unless the TagAdapter reports them.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            reloadTags();
        }

        @Override
        public void onInvalidated() {
            reloadTags();
        }
    };
    private int tagCheckMode = FLOW_TAG_CHECKED_NONE;
    /** Non-zero: in single mode a tap on the selected tag clears the selection. */
    private int tagDoubleCancel;
    private OnTagSelectListener onTagSelectListener;

    public FlowTagLayout(Context context) {
        super(context);
    }

    public FlowTagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowTagLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            // The observer is detached from the old adapter first, so that adapter's later changes
            // no longer rebuild this layout.
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        reloadTags();
    }

    public void setTagCheckedMode(int tagCheckMode) {
        this.tagCheckMode = tagCheckMode;
    }

    public void setmTagDoubleCancel(int tagDoubleCancel) {
        this.tagDoubleCancel = tagDoubleCancel;
    }

    public void setOnTagSelectListener(OnTagSelectListener listener) {
        this.onTagSelectListener = listener;
    }

    private void reloadTags() {
        removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            // A null convertView means every reload asks the adapter for fresh views.
            View tag = adapter.getView(i, null, this);
            tag.setSelected(adapter instanceof TagAdapter && ((TagAdapter) adapter).isSelected(i));
            addView(tag);
            tag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTagClick(position);
                }
            });
        }
    }

    private void onTagClick(int position) {
        if (tagCheckMode == FLOW_TAG_CHECKED_NONE) {
            return;
        }
        // The child index equals the adapter position because reloadTags adds exactly one view per
        // item, in adapter order.
        View tag = getChildAt(position);
        boolean select = !tag.isSelected();
        if (tagCheckMode == FLOW_TAG_CHECKED_SINGLE) {
            // Example: in single mode tag 2 is selected and tapped again, so select is false; with
            // tagDoubleCancel 0 the tap does nothing and the listener is not called, otherwise
            // every tag is cleared and the listener receives an empty list.
            if (!select && tagDoubleCancel == 0) {
                return;
            }
            // Clearing every tag before setting the tapped one keeps at most one tag selected.
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).setSelected(false);
            }
        }
        tag.setSelected(select);
        if (onTagSelectListener != null) {
            // The list is rebuilt after the change, so it also reflects tags selected at load
            // time.
            List<Integer> selected = new ArrayList<>();
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i).isSelected()) {
                    selected.add(i);
                }
            }
            onTagSelectListener.onTagSelect(this, selected);
        }
    }
}
