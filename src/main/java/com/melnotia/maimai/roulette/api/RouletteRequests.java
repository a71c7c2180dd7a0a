/*
 * Exposes one static method per roulette endpoint. Each method turns typed arguments into the
 * request body map and returns the Retrofit Observable. The HTTP call is made only when a caller
 * subscribes to it. Most calls send uid, roomId and gameId. getRoulette sends only roomId,
 * getRouletteLog only uid, and buyTicket only ticketNum.
 */
package com.melnotia.maimai.roulette.api;

import com.melnotia.maimai.net.http.HttpResponse;
import com.melnotia.maimai.roulette.bean.RouletteInfo;
import com.melnotia.maimai.roulette.bean.RouletteRecord;
import com.melnotia.maimai.utils.RxSchedulers;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Static builders for roulette calls. Each one puts its arguments into a new map keyed by the
 * server's field names, then passes the call through RxSchedulers.ioToMain() before
 * returning it.
 */
public class RouletteRequests {

    /**
     * Looked up on every call, so the first request is what creates the RouletteRetrofitManager
     * singleton and fixes its base URL.
     */
    private static RouletteApi getApi() {
        return RouletteRetrofitManager.getInstance().getApiService();
    }

    /**
     * 取消游戏
     */
    public static Observable<HttpResponse<String>> cancelRoulette(long uid, long roomId, long gameId) {
        // A fresh map per call keeps concurrent requests from sharing state. The keys must match
        // the server's field names exactly.
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("uid", uid);
        paramsMap.put("roomId", roomId);
        paramsMap.put("gameId", gameId);
        return getApi().cancelRoulette(paramsMap)
                .compose(RxSchedulers.ioToMain());
    }

    /**
     * 退出游戏
     */
    public static Observable<HttpResponse<RouletteInfo>> quitRoulette(long uid, long roomId, long gameId) {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("uid", uid);
        paramsMap.put("roomId", roomId);
        paramsMap.put("gameId", gameId);
        return getApi().quitRoulette(paramsMap)
                .compose(RxSchedulers.ioToMain());
    }

    /**
     * 开始游戏
     *
     * @param uid      用户Id
     * @param roomId   房间Id
     * @param gameId   游戏Id
     */
    public static Observable<HttpResponse<String>> startRoulette(long uid, long roomId, long gameId) {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("uid", uid);
        paramsMap.put("roomId", roomId);
        paramsMap.put("gameId", gameId);
        return getApi().startRoulette(paramsMap)
                .compose(RxSchedulers.ioToMain());
    }

    /**
     * 创建游戏
     */
    public static Observable<HttpResponse<RouletteInfo>> createRoulette(long uid, long roomId, int ticketNum, int maxPlayer, boolean toTable) {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("uid", uid);
        paramsMap.put("roomId", roomId);
        paramsMap.put("ticketNum", ticketNum);
        paramsMap.put("maxPlayer", maxPlayer);
        // The toTable argument goes out under the key "includeOwner", not under its own name.
        paramsMap.put("includeOwner", toTable);
        return getApi().createRoulette(paramsMap)
                .compose(RxSchedulers.ioToMain());
    }

    /**
     * Fetches the roulette history for one user; the server receives only the uid.
     */
    public static Observable<HttpResponse<List<RouletteRecord>>> getRouletteLog(long uid) {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("uid", uid);
        return getApi().getRouletteLog(paramsMap)
                .compose(RxSchedulers.ioToMain());
    }

    /**
     * 获取游戏详情
     */
    public static Observable<HttpResponse<RouletteInfo>> getRoulette(long roomId) {
        Map<String, Object> paramsMap = new HashMap<>();
        // Looks up the game by room alone; no uid or gameId is sent.
        paramsMap.put("roomId", roomId);
        return getApi().getRoulette(paramsMap)
                .compose(RxSchedulers.ioToMain());
    }

    /**
     * 申请参与赌局
     */
    public static Observable<HttpResponse<RouletteInfo>> applyRoulette(long uid, long roomId, long gameId) {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("uid", uid);
        paramsMap.put("roomId", roomId);
        paramsMap.put("gameId", gameId);
        return getApi().applyRoulette(paramsMap)
                .compose(RxSchedulers.ioToMain());
    }

    /**
     * 购买游戏机会
     */
    public static Observable<HttpResponse<String>> buyTicket(int ticketNum) {
        Map<String, Object> paramsMap = new HashMap<>();
        // Only the ticket count is sent; nothing here names the user or room.
        paramsMap.put("ticketNum", ticketNum);
        return getApi().buyTicket(paramsMap)
                .compose(RxSchedulers.ioToMain());
    }
}
