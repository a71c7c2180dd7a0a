/*
 * Blacklist screen that loads the user's relation list of type 1 in pages of 20 through
 * FriendRelationApi, and lets a long press remove an entry through a relation update request. The
 * first page is requested from onCreate and later pages from the endless scroll listener; offset
 * and hasMore carry the paging position between requests. Error, empty and loading states are
 * shown through the base class, and the list footer tracks whether a page is loading, more can be
 * loaded or the end was reached.
 */
package com.melnotia.maimai.module.setting;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mika.alo.R;
import com.melnotia.log.Logger;
import com.melnotia.maimai.base.BaseActivity;
import com.melnotia.maimai.base.BaseException;
import com.melnotia.maimai.base.ResponseObserver;
import com.melnotia.maimai.common.util.ResourceUtils;
import com.melnotia.maimai.module.friendship.FriendRelationApi;
import com.melnotia.maimai.net.http.HttpResponse;
import com.melnotia.maimai.net.http.MaiMaiAgent;
import com.melnotia.maimai.net.model.jce.EditRelaListRsp;
import com.melnotia.maimai.net.model.jce.GetRelaListRsp;
import com.melnotia.maimai.net.model.jce.UsrRelaInfo;
import com.melnotia.maimai.ui.dialog.DialogFactory;
import com.melnotia.maimai.ui.recyclerview.EndlessRecyclerOnScrollListener;
import com.melnotia.maimai.ui.recyclerview.ItemListAdapter;
import com.melnotia.maimai.ui.recyclerview.LoadingFooter;
import com.melnotia.maimai.ui.recyclerview.LoadingFooterHelper;
import com.melnotia.maimai.ui.recyclerview.RecyclerWrapperAdapter;
import com.melnotia.maimai.utils.PagedCallback;
import com.melnotia.maimai.utils.ToastUtils;
import com.melnotia.maimai.utils.UserIdHelper;

import java.util.ArrayList;
import java.util.List;

public class BlackListActivity extends BaseActivity {
    private RecyclerView listView;
    private BlacklistAdapter adapter;
    private RecyclerWrapperAdapter wrapperAdapter;
    /**
     * Starts false and becomes true only after a full page of 20 arrives, so scrolling before that
     * only shows the end footer.
     */
    private boolean hasMore;

    private Activity activity;

    private FriendRelationApi friendshipManager;

    private List<UsrRelaInfo> relaList = new ArrayList<>();

    /**
     * Holds the ids sent in the delete request; showDeleteDialog replaces it with a new list each
     * time, so each request carries a single id.
     */
    private ArrayList<Long> pendingTids;

    /**
     * Index of the next page's first entry. It advances by 20 only when a non-empty page arrives,
     * so a failed or empty request leaves the offset where it was for the next request.
     */
    int offset = 0;

    private EndlessRecyclerOnScrollListener scrollListener = new EndlessRecyclerOnScrollListener() {
        @Override
        public void onLoadNextPage(View currentView) {
            super.onLoadNextPage(currentView);
            // A page request is still running
            if (LoadingFooterHelper.getFooterState(listView) == LoadingFooter.State.Loading) {
                return;
            }
            if (hasMore) {
                LoadingFooterHelper.showFooterState(activity, listView, 20, LoadingFooter.State.Loading, null);
                loadBlackList();
            } else {
                LoadingFooterHelper.showFooterState(activity, listView, 20, LoadingFooter.State.TheEnd, null);
            }
        }
    };

    private View.OnClickListener retryListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Shows state 1 before reloading, the same state initViews shows for the first load.
            showState(1);
            loadBlackList();
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_blacklist;
    }

    private void loadBlackList() {
        friendshipManager.fetchRelations(1, offset, 20, new PagedCallback<GetRelaListRsp>() {
            @Override
            public void onError(Throwable err) {
                // On failure, entries that are already loaded stay visible; only an empty list
                // shows the state that carries retryListener.
                if (adapter.getItemCount() != 0) {
                    showState(0);
                } else {
                    showState(2, retryListener);
                }
                LoadingFooterHelper.setFooterState(listView, LoadingFooter.State.Normal);
            }

            @Override
            public void onResult(int type, GetRelaListRsp rsp) {
                showState(0);
                // This local list shadows the relaList field and holds only the page just
                // received.
                List<UsrRelaInfo> relaList = rsp.vInfos;
                if (relaList != null && relaList.size() > 0) {
                    LoadingFooterHelper.setFooterState(listView, LoadingFooter.State.Normal);
                    adapter.appendItems(relaList);
                    offset += 20;
                } else if (adapter.getItemCount() != 0) {
                    showState(0);
                    LoadingFooterHelper.setFooterState(listView, LoadingFooter.State.TheEnd);
                } else {
                    showStateWithText(3, "", ResourceUtils.getString(R.string.nothing_is_here), null);
                    LoadingFooterHelper.setFooterState(listView, LoadingFooter.State.TheEnd);
                }
                // hasMore follows the page size. For example, a first page of 20 gives offset 20
                // and hasMore true; a following page of 7 gives offset 40 and hasMore false, so
                // the next scroll shows the end footer.
                if (relaList == null || (relaList.size() < 20)) {
                    hasMore = false;
                }
                if (relaList != null && relaList.size() >= 20) {
                    hasMore = true;
                }
            }
        });
    }

    private void initViews() {
        listView = (RecyclerView) findViewById(R.id.black_list);
        adapter = new BlacklistAdapter(this, relaList);
        adapter.setOnItemLongClickListener(new ItemListAdapter.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View itemView, int position) {
                showDeleteDialog(position);
            }
        });
        wrapperAdapter = new RecyclerWrapperAdapter(adapter);
        listView.setAdapter(wrapperAdapter);
        listView.addOnScrollListener(scrollListener);

        getTargetView(listView);
        showState(1);
        // friendshipManager is created here, so initViews must run before the first loadBlackList
        // call in onCreate.
        friendshipManager = new FriendRelationApi();
    }

    private void showDeleteDialog(final int position) {
        pendingTids = new ArrayList<>();
        // The entry is looked up in the relaList field by its adapter position.
        final UsrRelaInfo relaInfo = relaList.get(position);

        DialogFactory.showTextDialog(this, ResourceUtils.getString(R.string.delete), new DialogFactory.ConfirmListener() {

            @Override
            public void onConfirmClick() {
                if (relaInfo != null) {
                    pendingTids.add(relaInfo.lTid);
                    addDisposable(MaiMaiAgent
                            .userRelationUpdate(UserIdHelper.getLoginUserId().lUid, 1, null, pendingTids)
                            .subscribeWith(new ResponseObserver<HttpResponse<EditRelaListRsp>>() {
                                @Override
                                protected void onFailure(BaseException err) {
                                    Logger.withTag("").log(err, "/user/relation/update");
                                    ToastUtils.show(R.string.failed);
                                }

                                @Override
                                protected void onSuccess(HttpResponse<EditRelaListRsp> response) {
                                    Logger.withTag("").log("/user/relation/update %s", response);
                                    // The entry is removed only when the response reports success;
                                    // otherwise no message is shown and the list stays as it was.
                                    if (response.success) {
                                        ToastUtils.show(R.string.succeed);
                                        relaList.remove(relaInfo);
                                        adapter.notifyDataSetChanged();
                                        if (adapter.getItemCount() == 0) {
                                            showStateWithText(3, "", ResourceUtils.getString(R.string.nothing_is_here), null);
                                        }
                                    }
                                }
                            }));
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // activity is set first because the scroll listener passes it when showing the footer.
        activity = this;
        initViews();
        loadBlackList();
    }

}
