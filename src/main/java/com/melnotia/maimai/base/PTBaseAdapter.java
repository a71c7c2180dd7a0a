/*
 * Base RecyclerView adapter that gives every instance the same load-more footer. Each constructor
 * installs BottomLoadMoreView, and binding to a RecyclerView removes that view's item animator.
 */
package com.melnotia.maimai.base;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.loadmore.LoadMoreView;

import java.util.List;

import tv.master.common.R;

public abstract class PTBaseAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {

    public PTBaseAdapter(int layoutResId, @Nullable List<T> data) {
        super(layoutResId, data);
        initLoadMoreView();
    }

    public PTBaseAdapter(@Nullable List<T> data) {
        super(data);
        initLoadMoreView();
    }

    public PTBaseAdapter(int layoutResId) {
        super(layoutResId);
        initLoadMoreView();
    }

    private void initLoadMoreView() {
        setLoadMoreView(new BottomLoadMoreView());
    }

    /**
     * Maps the adapter's loading, failed and ended footer states to views inside
     * layout_adapter_bottom.
     */
    private static class BottomLoadMoreView extends LoadMoreView{

        @Override
        public int getLayoutId() {
            return R.layout.layout_adapter_bottom;
        }

        @Override
        protected int getLoadingViewId() {
            return R.id.load_more_loading_view;
        }

        @Override
        protected int getLoadFailViewId() {
            return R.id.load_more_load_fail_view;
        }

        @Override
        protected int getLoadEndViewId() {
            return R.id.load_more_load_end_view;
        }
    }

    @Override
    public void bindToRecyclerView(RecyclerView recyclerView) {
        // A null ItemAnimator turns off add, remove and change animations for the whole
        // RecyclerView, not just this adapter.
        recyclerView.setItemAnimator(null);
        super.bindToRecyclerView(recyclerView);
    }

}
