/*
 * Fetches one page of relation records for the session user and turns the HTTP outcome into a
 * single PagedCallback call.
 */
package com.melnotia.maimai.module.friendship;

import com.melnotia.maimai.UserSession;
import com.melnotia.maimai.base.BaseException;
import com.melnotia.maimai.base.ResponseObserver;
import com.melnotia.maimai.net.http.HttpResponse;
import com.melnotia.maimai.net.http.MaiMaiAgent;
import com.melnotia.maimai.net.model.jce.GetRelaListRsp;
import com.melnotia.maimai.utils.PagedCallback;

/**
 * 粉丝相关的请求
 */

public class FriendRelationApi {

    public void fetchRelations( int relaType, int offset, int count
            , final PagedCallback<GetRelaListRsp> callback) {
        MaiMaiAgent.userRelation(UserSession.getUid2(), relaType, offset, count)
                .subscribe(new ResponseObserver<HttpResponse<GetRelaListRsp>>() {
                    @Override
                    protected void onFailure(BaseException e) {
                        // Transport failures are logged, then passed on with their exception.
                        e.printStackTrace();
                        callback.onError(e);
                    }

                    @Override
                    protected void onSuccess(HttpResponse<GetRelaListRsp> response) {
                        // A response whose success flag is false goes to onError with a null
                        // throwable, so callers must not rely on getting an exception; only
                        // successful responses reach onResult with their code and data.
                        if (response.success) {
                            callback.onResult(response.code, response.data);
                        } else {
                            callback.onError(null);
                        }
                    }
                });
    }
}
