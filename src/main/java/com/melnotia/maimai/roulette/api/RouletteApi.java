/*
 * Declares the Retrofit service for the roulette game. Each method sends a POST whose JSON body is
 * the given string-keyed map. Each method returns an RxJava Observable of the server's
 * HttpResponse wrapper. create, get, apply and quit return RouletteInfo; start, cancel and
 * buyTicket return a String; log returns a list of RouletteRecord. RouletteRetrofitManager
 * supplies the implementation, and RouletteRequests is the code that builds the maps and calls it.
 */
package com.melnotia.maimai.roulette.api;

import com.melnotia.maimai.net.http.HttpResponse;
import com.melnotia.maimai.roulette.bean.RouletteInfo;
import com.melnotia.maimai.roulette.bean.RouletteRecord;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * Package-private, so the only way in is through RouletteRequests. Every path starts with "/",
 * which Retrofit resolves against the host of the base URL. Any path segment in the base URL is
 * dropped from these requests.
 */
interface RouletteApi {

    /**
     * 创建游戏
     */
    @Headers({"Accept:application/json;charset=UTF-8"})
    @POST("/room/game/roulette/create")
    Observable<HttpResponse<RouletteInfo>> createRoulette(@retrofit2.http.Body Map<String, Object> paramsMap);

    /**
     * 开始游戏
     */
    @Headers({"Accept:application/json;charset=UTF-8"})
    @POST("/room/game/roulette/start")
    Observable<HttpResponse<String>> startRoulette(@retrofit2.http.Body Map<String, Object> paramsMap);

    /**
     * 取消游戏
     */
    @Headers({"Accept:application/json;charset=UTF-8"})
    @POST("/room/game/roulette/cancel")
    Observable<HttpResponse<String>> cancelRoulette(@retrofit2.http.Body Map<String, Object> paramsMap);

    /**
     * 退出游戏
     */
    @Headers({"Accept:application/json;charset=UTF-8"})
    @POST("/room/game/roulette/quit")
    Observable<HttpResponse<RouletteInfo>> quitRoulette(@retrofit2.http.Body Map<String, Object> paramsMap);

    /**
     * 查看游戏记录
     */
    @Headers({"Accept:application/json;charset=UTF-8"})
    @POST("/room/game/roulette/log")
    Observable<HttpResponse<List<RouletteRecord>>> getRouletteLog(@retrofit2.http.Body Map<String, Object> paramsMap);

    /**
     * 获取游戏详情
     */
    @Headers({"Accept:application/json;charset=UTF-8"})
    @POST("/room/game/roulette/get")
    Observable<HttpResponse<RouletteInfo>> getRoulette(@retrofit2.http.Body Map<String, Object> paramsMap);

    /**
     * 申请参与
     */
    @Headers({"Accept:application/json;charset=UTF-8"})
    @POST("/room/game/roulette/apply")
    Observable<HttpResponse<RouletteInfo>> applyRoulette(@retrofit2.http.Body Map<String, Object> paramsMap);

    /**
     * 购买游戏机会
     */
    @Headers({"Accept:application/json;charset=UTF-8"})
    @POST("/room/game/roulette/buyTicket")
    Observable<HttpResponse<String>> buyTicket(@retrofit2.http.Body Map<String, Object> paramsMap);
}
