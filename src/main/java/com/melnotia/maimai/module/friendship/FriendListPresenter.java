/*
 * Loads relation pages for a FriendListView and tracks how far paging has gone. offset is the
 * start of the last page loaded: a first-page load resets it to 0, and a next-page load asks for
 * offset + 20 but moves offset forward only after that page returns records. Results reach the
 * view through a soft reference, and every callback does nothing once the view has been reclaimed.
 * updateNewFanCount separately reports the newest follower record seen and clears the new fan
 * count kept in AppState.
 */
package com.melnotia.maimai.module.friendship;

import com.melnotia.maimai.AppState;
import com.melnotia.maimai.base.BaseException;
import com.melnotia.maimai.base.ResponseObserver;
import com.melnotia.maimai.net.http.HttpResponse;
import com.melnotia.maimai.net.http.MaiMaiAgent;
import com.melnotia.maimai.net.model.jce.GetRelaInfoRsp;
import com.melnotia.maimai.net.model.jce.GetRelaListRsp;
import com.melnotia.maimai.net.model.jce.UpdateNewFanIdRsp;
import com.melnotia.maimai.net.model.jce.UsrRelaInfo;
import com.melnotia.maimai.utils.PagedCallback;
import com.melnotia.maimai.utils.UserIdHelper;

import java.lang.ref.SoftReference;
import java.util.List;

public class FriendListPresenter {
    private SoftReference<FriendListView> viewRef;
    private FriendRelationApi api;
    /**
     * Start of the last page that returned records; only loadFriendPage reads and changes it.
     */
    int offset = 0;

    public FriendListPresenter(FriendListView view) {
        viewRef = new SoftReference<>(view);
        api = new FriendRelationApi();
    }

    public void loadFriendPage(int friendType, final int loadType) {
        // A loadType other than 0 or 1 keeps currentOffset at 0 and leaves offset as it is.
        int currentOffset = 0;
        if (loadType == 0) {
            offset = 0;
            currentOffset = offset;
        } else if (loadType == 1) {
            currentOffset = offset + 20;
        }

        api.fetchRelations(friendType, currentOffset, 20, new PagedCallback<GetRelaListRsp>() {
            @Override
            public void onError(Throwable e) {
                if (viewRef != null && viewRef.get() != null) {
                    viewRef.get().finishRefresh();
                    viewRef.get().showError();
                }
            }

            @Override
            public void onResult(int code, GetRelaListRsp response) {
                if (viewRef != null && viewRef.get() != null) {
                    viewRef.get().finishRefresh();
                    viewRef.get().showEmpty(0);
                    List<UsrRelaInfo> items = response.vInfos;
                    if (items != null && items.size() > 0) {
                        if (loadType == 0) {
                            viewRef.get().showList(items);
                        } else {
                            // From offset 0, a request at 20 that returns records sets offset to
                            // 20 and the next asks for 40; a failed or empty request leaves offset
                            // at 0, so offset 20 is asked for again.
                            offset += 20;
                            viewRef.get().appendList(items);
                        }
                    } else {
                        if (loadType == 0) {
                            viewRef.get().showEmpty(3);
                        } else {
                            viewRef.get().showTheEnd();
                            viewRef.get().showEmpty(0);
                        }
                    }
                    // Runs after each successful result, empty ones included, so hasMore turns
                    // false after any page with fewer than 20 records.
                    viewRef.get().updateHasMore(items, 20);
                }
            }
        });
    }

    public void updateNewFanCount(int lastFriendId) {
        MaiMaiAgent.userFansUpdate(UserIdHelper.getLoginUserId().lUid, lastFriendId)
                .subscribe(new ResponseObserver<HttpResponse<UpdateNewFanIdRsp>>() {
                    @Override
                    protected void onSuccess(HttpResponse<UpdateNewFanIdRsp> response) {
                        // Only a response flagged successful clears the count; failures are
                        // ignored and the stored count stays as it was.
                        if (response.success == true) {
                            GetRelaInfoRsp rsp = AppState.friendInfo.get();
                            rsp.iNewFanNum = 0;
                            AppState.friendInfo.set(rsp);
                        }
                    }

                    @Override
                    protected void onFailure(BaseException e) {

                    }
                });
    }
}
