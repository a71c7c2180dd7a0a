/*
 * Shows one tab of the friendship list for the relation type given in its arguments, paging
 * through it with a presenter. initViews builds the adapter, the scroll and refresh listeners, the
 * state placeholder and the presenter, so it must run before loadData asks for the first page. The
 * presenter calls back into the FriendListView methods here to replace or append rows, show a
 * state, mark the end or stop the refresh animation. A first-page request comes from the initial
 * load, pull to refresh or the retry button; a next-page request comes only from the scroll
 * listener, and only while hasMore is set.
 */
package com.melnotia.maimai.module.friendship;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.mika.alo.R;
import com.melnotia.maimai.base.BaseFragment;
import com.melnotia.maimai.common.util.ResourceUtils;
import com.melnotia.maimai.module.launch.PageLauncher;
import com.melnotia.maimai.module.user.UserZoneActivity;
import com.melnotia.maimai.net.model.jce.UsrRelaInfo;
import com.melnotia.maimai.ui.recyclerview.EndlessRecyclerOnScrollListener;
import com.melnotia.maimai.ui.recyclerview.ItemListAdapter;
import com.melnotia.maimai.ui.recyclerview.LoadingFooter;
import com.melnotia.maimai.ui.recyclerview.LoadingFooterHelper;
import com.melnotia.maimai.ui.recyclerview.RecyclerWrapperAdapter;
import com.melnotia.maimai.ui.state.StateLayoutHelper;
import com.melnotia.maimai.ui.state.ViewStateHost;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class FriendListFragment extends BaseFragment implements FriendListView {

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private FriendAdapter friendAdapter;
    /**
     * Relation type read from the arguments; it drives the request, the placeholder text and the
     * extras that apply only to type 4.
     */
    private int friendType;
    private FrameLayout rootLayout;
    private RecyclerWrapperAdapter wrapperAdapter;
    /**
     * Set by updateHasMore after each successful page; gates the next-page request in
     * scrollListener.
     */
    private boolean hasMore;
    private FriendListPresenter presenter;
    /**
     * iId of the first record of the latest first page on type 4; it keeps its previous value when
     * that page is empty.
     */
    private int lastFriendId;

    private void initData() {
        requestPage(0);
    }

    @Override
    protected void onViewInflated() {
        super.onViewInflated();
        initViews(getRootView());
    }


    /**
     * 点击重新加载数据
     */
    private View.OnClickListener retryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Puts the placeholder back into state 1 before the first page is asked for again.
            showEmpty(1);
            requestPage(0);
        }
    };

    /**
     * 页面滑动到底部
     */
    private EndlessRecyclerOnScrollListener scrollListener = new EndlessRecyclerOnScrollListener() {
        @Override
        public void onLoadNextPage(View currentView) {
            super.onLoadNextPage(currentView);

            // A footer already in the Loading state means a next-page request is still out, so
            // another scroll to the bottom must not send a second one.
            LoadingFooter.State state = LoadingFooterHelper.getFooterState(recyclerView);
            if (state == LoadingFooter.State.Loading) {
                // loading is running
                return;
            } else if (hasMore) {
                LoadingFooterHelper.showFooterState(getActivity(), recyclerView, 20, LoadingFooter.State.Loading, null);
                requestPage(1);
            } else {
                LoadingFooterHelper.showFooterState(getActivity(), recyclerView, 20, LoadingFooter.State.TheEnd, null);
            }
        }
    };

    private void initViews(View parent) {
        rootLayout = parent.findViewById(R.id.friendship_root);
        refreshLayout = (SmartRefreshLayout) parent.findViewById(R.id.friendship_ptr);
        recyclerView = parent.findViewById(R.id.friendship_rv);

        friendAdapter = new FriendAdapter(getActivity(), new ArrayList<UsrRelaInfo>());
        wrapperAdapter = new RecyclerWrapperAdapter(friendAdapter);
        recyclerView.addOnScrollListener(scrollListener);
        recyclerView.setAdapter(wrapperAdapter);
        friendAdapter.setOnItemClickListener(new ItemListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int pos) {
                if(friendType != 2) {
                }
                // getItem can return null, so a tap on a row without a record opens nothing;
                // otherwise the record's lTid goes to the user zone page.
                UsrRelaInfo item = friendAdapter.getItem(pos);
                if(item != null) {
                    Intent intent = new Intent(getActivity(), UserZoneActivity.class);
                    intent.putExtra("USER_ZONE_UID", item.lTid);
                    PageLauncher.startWithTransition(getActivity(), intent, null);
                }
            }

        });

        // Only pull to refresh is on here; further pages come from scrollListener and the loading
        // footer instead.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                requestPage(0);
            }
        });
        placeholderView = new StateLayoutHelper(new ViewStateHost(refreshLayout) {

            @Override
            public View inflateStateView(int layoutResId) {
                // Swaps the generic exception layout for the friendship one; every other state
                // layout is inflated unchanged.
                if (layoutResId == R.layout.exception) {
                    layoutResId = R.layout.layout_friendship_exception;
                }
                return super.inflateStateView(layoutResId);
            }
        });

        // friendType must be read before showEmpty(1) below, because showEmpty picks its
        // placeholder by type; without arguments it stays 0 and no placeholder is set.
        if(getArguments() != null) {
            friendType = getArguments().getInt("friendType");
        }

        presenter = new FriendListPresenter(this);
        showEmpty(1);
    }

    @Override
    public void showList(List<UsrRelaInfo> items) {
        // Clearing does not redraw, so the addItems right after both refills the list and notifies
        // it.
        LoadingFooterHelper.setFooterState(recyclerView, LoadingFooter.State.Normal);
        friendAdapter.clearItems();
        friendAdapter.addItems(items, friendType);
        // On type 4 the first record's iId goes to the presenter, which reports it and then zeroes
        // the new fan count in the app state.
        if (friendType == 4) {
            if (items != null && items.size() > 0) {
                lastFriendId = items.get(0).iId;
            }
            presenter.updateNewFanCount(lastFriendId);

        }

    }

    @Override
    public void showError() {
        LoadingFooterHelper.setFooterState(recyclerView, LoadingFooter.State.Normal);
        // With rows already shown, a failure keeps them visible in state 0; an empty list gets
        // state 2 with the retry button.
        if (friendAdapter.getItemCount() != 0) {
            showEmpty(0);
            friendAdapter.notifyDataSetChanged();
        } else {
            showEmpty(2);
        }
    }

    @Override
    public void showEmpty(int viewState) {
        // State 2 shows the retry action for any tab; other states use the shared empty text, and
        // only for types 2, 3 and 4.
        if (viewState == 2) {
            showPlaceholderAction(viewState, retryListener);
            return;
        }
        switch (friendType) {
            case 2:
                updatePlaceholder(viewState, "", ResourceUtils.getString(R.string.nothing_is_here), null);
                break;
            case 3:
                updatePlaceholder(viewState, "", ResourceUtils.getString(R.string.nothing_is_here), null);
                break;
            case 4:
                updatePlaceholder(viewState, "", ResourceUtils.getString(R.string.nothing_is_here), null);
                break;
        }
    }

    @Override
    public void appendList(List<UsrRelaInfo> items) {
        LoadingFooterHelper.setFooterState(recyclerView, LoadingFooter.State.Normal);
        friendAdapter.addItems(items, friendType);
    }

    @Override
    public void updateHasMore(List<UsrRelaInfo> items, int pageSize) {
        // Exactly one of the two checks holds: a full page, say 20 records for size 20, sets true;
        // a short or null page, say 7 records, sets false.
        if(items == null || items.size() < pageSize) {
            hasMore = false;
        }
        if(items != null && items.size() >= pageSize) {
            hasMore = true;
        }
    }

    @Override
    public void showTheEnd() {
        LoadingFooterHelper.setFooterState(recyclerView, LoadingFooter.State.TheEnd);
    }

    @Override
    public void finishRefresh() {
        refreshLayout.finishRefresh();
    }

    /**
     * Type 0 reloads from the start and type 1 asks for the page after the last one loaded.
     */
    private void requestPage(int type) {
        presenter.loadFriendPage(friendType, type);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_friendship;
    }

    @Override
    public boolean isStatusBarEnabled() {
        return false;
    }

    @Override
    public void loadData() {
        initData();
    }
}
