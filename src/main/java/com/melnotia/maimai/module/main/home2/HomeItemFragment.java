/*
 * Shows one home tab's rooms in a paged grid, for the homeType read from the fragment arguments.
 * The first request also loads the cached list for that type, and a successful first page from the
 * server replaces the cache. pageOffset links the request, response and load-more code. It grows
 * by pageSize only on server pages, never on cached ones, and returns to 0 on refresh. Every
 * server response, success or failure, posts HomeFragment.RefreshEvent so the parent can stop its
 * refresh spinner.
 */
package com.melnotia.maimai.module.main.home2;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mika.alo.R;
import com.melnotia.maimai.AppState;
import com.melnotia.maimai.UserSession;
import com.melnotia.maimai.base.BaseException;
import com.melnotia.maimai.base.BaseFragment;
import com.melnotia.maimai.base.ResponseObserver;
import com.melnotia.maimai.module.chatroom.ChatRoomHelper;
import com.melnotia.maimai.net.NetUtils;
import com.melnotia.maimai.net.http.HttpResponse;
import com.melnotia.maimai.net.http.MaiMaiAgent;
import com.melnotia.maimai.net.model.home.HomeRoomListEntry;
import com.melnotia.maimai.net.model.home.HomeRoomListItemInfo;
import com.melnotia.maimai.ui.widget.FrameAnimationView;
import com.melnotia.maimai.ui.widget.MultiStateView;
import com.melnotia.maimai.utils.RoomCacheUtils;
import com.melnotia.maimai.utils.ThreadUtils2;
import com.melnotia.maimai.utils.ToastUtils;

import io.reactivex.functions.Consumer;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import org.greenrobot.eventbus.EventBus;

public class HomeItemFragment extends BaseFragment {
    private static final String TAG = "HomeItemFragment";

    /**
     * Also used as the step for pageOffset and as the threshold that decides whether more pages
     * may exist.
     */
    private final int pageSize = 20;    // 每页请求的房间数

    private MultiStateView stateView;

    private RecyclerView recyclerView;

    private HomeItemAdapter adapter;

    private int homeType;       // 首页类型

    /**
     * Offset of the next page to request. 0 means the first page. After the first successful page
     * it is 20, then 40, and so on.
     */
    private int pageOffset = 0;

    /**
     * 从缓存中加载房间
     */
    private void loadCachedRooms() {
        // Reads the cache on a new thread and hands the result to showRooms on the main thread. A
        // missing entry completes without emitting, so the list is left as it is.
        Observable.create(new ObservableOnSubscribe<HomeRoomListEntry>() {
            @Override
            public void subscribe(ObservableEmitter<HomeRoomListEntry> e) throws Exception {
                HomeRoomListEntry entry = RoomCacheUtils.loadRoomListEntry(homeType);
                if (entry == null) {
                    e.onComplete();
                } else {
                    e.onNext(entry);
                }
            }
        })
                .subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<HomeRoomListEntry>() {
                    @Override
                    public void accept(HomeRoomListEntry entry) throws Exception {
                        // Passing true keeps pageOffset at 0 and avoids saving the same entry back
                        // to the cache.
                        showRooms(entry, true);
                    }
                });
    }

    /**
     * 发送消息，通知HomeFragment 完成
     */
    private void postRefreshEvent() {
        EventBus.getDefault().post(new HomeFragment.RefreshEvent(homeType));
    }

    private void initData() {
        adapter = new HomeItemAdapter();
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        adapter.bindToRecyclerView(recyclerView);
        // Every position spans both columns, so each item fills a whole row of the two-column
        // grid.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 2;
            }
        });
        pageOffset = 0;
        // true also loads the cached list, which shows rooms before the network answers.
        requestRooms(true);
    }

    private void initListener() {
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Runs with pageOffset above 0 after a first page has loaded, so showRooms takes
                // the load-more branch.
                requestRooms(false);
            }
        }, recyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Taps within 500 ms of the last recorded tap on AppState.lastEnterClickTime are
                // ignored. For example, after a tap at 1000 ms, a tap at 1300 ms is ignored and
                // one at 1600 ms is accepted.
                if (System.currentTimeMillis() - AppState.lastEnterClickTime < 500L) {
                    return;
                }

                // The time is stored before the network check, so a tap made without network still
                // starts the 500 ms window.
                AppState.lastEnterClickTime = System.currentTimeMillis();

                if (!NetUtils.isNetworkAvailable()) {
                    ToastUtils.show(R.string.no_network);
                    return;
                }

                HomeRoomListItemInfo item = HomeItemFragment.this.adapter.getItem(position);
                ChatRoomHelper.enterRoom((FragmentActivity) activity, item.getRoomId());
            }
        });
    }

    private void initView() {
        stateView = (MultiStateView) findViewById(R.id.msv_multistate);
        // States used here are 0 for content, 1 for error, 2 for empty and 3 for loading.
        stateView.setStateListener(new MultiStateView.StateListener() {
            @Override
            public void onStateChanged(int currentState) {
                // 加载状态(3)时播放动画，其余状态停止
                if (currentState == 3) {
                    FrameAnimationView mFav = (FrameAnimationView) stateView.getView(3).findViewById(R.id.home_loading_fav);
                    mFav.setAnimationVisible(true);
                } else {
                    View loadingView = stateView.getView(3);
                    if (loadingView != null) {
                        FrameAnimationView mFav = (FrameAnimationView) loadingView.findViewById(R.id.home_loading_fav);
                        mFav.setAnimationVisible(false);
                    }
                }
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.rcv_fragment_home_item);
    }

    /**
     * A public no-argument constructor lets the framework recreate the fragment. Its settings come
     * back from the arguments.
     */
    public HomeItemFragment() {

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must come first because initData needs recyclerView. initListener needs the
        // adapter created in initData.
        initView();
        initData();
        initListener();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // Without arguments homeType stays 0.
            homeType = getArguments().getInt("homeType");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_item;
    }

    /**
     * Does not clear the list. When the first page arrives, showRooms replaces it with setNewData.
     * A failed refresh leaves the old rooms in place.
     */
    public void refresh() {
        pageOffset = 0;
        requestRooms(false);
    }

    private void requestRooms(final boolean updateCached) {
        // The loading animation appears only when nothing is shown yet, so a refresh over existing
        // rooms keeps them visible.
        if (pageOffset == 0 && adapter.getData().size() <= 0) {
            // 第一次进入到应用时，显示加载进度动画
            stateView.setViewState(3);
        }

        if (pageOffset == 0 && updateCached) {
            loadCachedRooms();
        }

        // Requests pageSize rooms starting at pageOffset for this tab's homeType.
        addObserver(MaiMaiAgent.getHomeRoomList(homeType, pageSize, pageOffset, UserSession.getUid2())
                .subscribeWith(new ResponseObserver<HttpResponse<HomeRoomListEntry>>() {
                    @Override
                    protected void onFailure(BaseException e) {
                        // A failed refresh of a non-empty list matches neither branch below and
                        // only posts the event.
                        if (pageOffset == 0 && adapter != null && adapter.getData().size() <= 0) {
                            // 第一次请求，加载失败，显示错误状态
                            if (stateView != null) {
                                stateView.setViewState(1);
                            }
                        }
                        if (pageOffset > 0 && adapter != null) {
                            adapter.loadMoreFail();
                        }

                        // 通知HomeFragment 完成
                        postRefreshEvent();
                    }

                    @Override
                    protected void onSuccess(HttpResponse<HomeRoomListEntry> response) {
                        // Passing false lets a server page advance pageOffset and update the
                        // cache.
                        showRooms(response.data, false);

                        // 通知HomeFragment 完成
                        postRefreshEvent();
                    }
                }));
    }

    /**
     * The updateCached flag tells cache data (true) from server data (false). Cache data never
     * moves pageOffset and is never written back.
     */
    private void showRooms(final HomeRoomListEntry entry, boolean updateCached) {
        if (adapter == null || stateView == null) {
            return;
        }

        if (pageOffset == 0) {       // 首页，清空列表
            // An empty first page shows the empty state, and the adapter's data is not changed.
            if (entry == null || entry.getRoomList() == null || entry.getRoomList().size() <= 0) {
                stateView.setViewState(2);
            } else {
                stateView.setViewState(0);
                if (!updateCached)
                    pageOffset += pageSize;     // 每次缓存的时候都不会改变偏移量，在请求真正的数据时，才更新偏移
                // The entry's getBigCoverNum value is passed on as the display mode before the new
                // rooms are set.
                adapter.setDisplayMode(entry.getBigCoverNum());
                adapter.setNewData(entry.getRoomList());
                // Turns off load-more when the first page does not fill the screen.
                adapter.disableLoadMoreIfNotFullPage();

                if (!updateCached) {
                    // 更新缓存
                    ThreadUtils2.runOnWorkerThread(new Runnable() {
                        @Override
                        public void run() {
                            RoomCacheUtils.saveRoomListEntry(entry);
                        }
                    });
                }
            }
            return;
        }

        // 加载更多
        if (entry == null || entry.getRoomList() == null || entry.getRoomList().size() <= 0) {
            adapter.loadMoreEnd();
            return;
        }
        // The offset grows by pageSize, whatever the number of rooms returned. For example, offset
        // 20 with 15 rooms becomes 40.
        pageOffset += pageSize;
        // Compares the entry's getRoomNum, not the list size. For example, 20 or more lets
        // load-more continue, and 15 ends it.
        if (entry.getRoomNum() >= pageSize) {
            adapter.loadMoreComplete();
        } else {
            adapter.loadMoreEnd();
        }
        // The rooms are appended after the load-more state is set.
        adapter.addData(entry.getRoomList());
    }

    @Override
    public boolean isStatusBarEnabled() {
        return false;
    }

}
