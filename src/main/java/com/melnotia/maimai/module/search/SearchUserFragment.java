/*
 * Runs the user search inside the room search page it extends, keeping all of its views, history
 * and paging. It overrides loadResults to call searchUser, read vUsrs and use a literal page size
 * of 10. It overrides onStart so the history clear button targets the user key. Unlike the parent,
 * it shows the full loading view for every page, and on any failure while attached it shows the
 * network placeholder and keeps paging enabled.
 */
package com.melnotia.maimai.module.search;

import com.mika.alo.R;
import com.melnotia.maimai.base.BaseException;
import com.melnotia.maimai.base.ResponseObserver;
import com.melnotia.maimai.net.NetUtils;
import com.melnotia.maimai.net.http.HttpResponse;
import com.melnotia.maimai.net.http.MaiMaiAgent;
import com.melnotia.maimai.net.model.jce.SearchUsrRsp;
import com.melnotia.maimai.ui.recyclerview.LoadingFooter;
import com.melnotia.maimai.ui.recyclerview.LoadingFooterHelper;
import com.melnotia.maimai.utils.UserIdHelper;

public class SearchUserFragment extends SearchRoomFragment {
    @Override
    public void loadResults() {
        if (!NetUtils.isNetworkAvailable()) {
            LoadingFooterHelper.setFooterState(resultList, LoadingFooter.State.Normal);
            showError();
            return;
        }
        // The full loading view is shown for every page here, not only the first.
        showLoading();

        int offset = 0;
        // The offset is 0 for a new search and otherwise equals the number of users already
        // loaded.
        if (!isFirstPage) {
            offset = results.size();
        }
        // The page size 10 here must match the short-page check below, or paging would stop early
        // or never stop.
        addObserver(MaiMaiAgent.searchUser(UserIdHelper.getLoginUserId().lUid, keyword, offset, 10, searchFlag)
                .subscribeWith(new ResponseObserver<HttpResponse<SearchUsrRsp>>() {
                    @Override
                    protected void onFailure(BaseException e) {
                        if (isDetached() && !isResumed()) return;
                        // Leaving hasMore true after a failure lets the next scroll to the end
                        // retry the same offset.
                        hasMore = true;
                        showPlaceholder(2);
                        LoadingFooterHelper.setFooterState(resultList, LoadingFooter.State.Normal);
                        dismissLoading();
                    }

                    @Override
                    protected void onSuccess(HttpResponse<SearchUsrRsp> response) {
                        if (isDetached() && !isResumed()) return;
                        if (response.success && response.data != null) {

                            try {
                                //本次加载的条数不足一页了。
                                SearchUsrRsp rsp = response.data;
                                // Fewer than 10 users means this was the last page.
                                if (rsp.vUsrs.size() < 10) {
                                    hasMore = false;
                                }
                                // A new search's first page replaces the previous results. Later
                                // pages append.
                                if (isFirstPage) {
                                    isFirstPage = false;
                                    results.clear();
                                }

                                results.addAll(rsp.vUsrs);
                                // Paging also stops once the loaded count equals the server's
                                // total match count.
                                if (rsp.iMatchNum == results.size()) {
                                    hasMore = false;
                                }

                                LoadingFooterHelper.setFooterState(resultList, LoadingFooter.State.Normal);
                                showResultList();
                                if (results.size() == 0) {
                                    updatePlaceholder(3, "", getString(R.string.search_no_search_results), null);
                                }

                            } catch (Exception e) {
                                // A malformed page, such as a null vUsrs, shows the no-results
                                // message instead.
                                e.printStackTrace();
                                updatePlaceholder(3, "", getString(R.string.search_no_search_results), null);
                            }
                        } else {
                            updatePlaceholder(3, "", getString(R.string.search_no_search_results), null);
                        }
                        dismissLoading();
                    }
                }));

    }

    @Override
    public void onStart() {
        super.onStart();
        // This runs after super.onStart sets roomMode true, so the user tab ends with roomMode
        // false.
        roomMode = false;
        searchEdit.setHint(getString(R.string.search_enter_id_or_name));
    }
}
