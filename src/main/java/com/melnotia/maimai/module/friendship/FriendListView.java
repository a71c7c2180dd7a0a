/*
 * Callbacks a friendship list screen gives its presenter to replace, append, end or fail the list,
 * change its placeholder state and stop refreshing.
 */
package com.melnotia.maimai.module.friendship;

import com.melnotia.maimai.net.model.jce.UsrRelaInfo;

import java.util.List;

public interface FriendListView {
    void showList(List<UsrRelaInfo> items);

    void showError();

    void showEmpty(int viewState);

    void appendList(List<UsrRelaInfo> items);

    void showTheEnd();

    void finishRefresh();

    void updateHasMore(List<UsrRelaInfo> items, int pageSize);
}
