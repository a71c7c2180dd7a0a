/*
 * Static entry points that build lucky box requests on the shared LuckyBoxApiManager service. Each
 * returned Observable is composed with RxSchedulers.ioToMain() before callers subscribe.
 */
package com.melnotia.maimai.luckybox.api;

import com.melnotia.maimai.luckybox.bean.LuckyBoxInfo;
import com.melnotia.maimai.luckybox.bean.LuckyBoxRewardResult;
import com.melnotia.maimai.net.http.HttpResponse;
import com.melnotia.maimai.utils.RxSchedulers;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

public class LuckyBoxRequests {
    private static LuckyBoxApi getApiService2() {
        return LuckyBoxApiManager.getInstance().getApiService();
    }

    public static Observable<HttpResponse<LuckyBoxInfo>> fetchLuckyBoxInfo(long roomId) {
        return getApiService2().getLuckyBoxInfo(roomId).compose(RxSchedulers.ioToMain());
    }

    public static Observable<HttpResponse<LuckyBoxRewardResult>> fetchRewardResult(long roomId, long occurId, short pos) {
        // These keys become the JSON body of the reward query. pos goes in as a boxed Short, and
        // the ids go in as Longs.
        Map<String, Object> map = new HashMap<>();
        map.put("roomId", roomId);
        map.put("occurId", occurId);
        map.put("pos", pos);
        return getApiService2().queryRewardResult(map).compose(RxSchedulers.ioToMain());
    }
}
