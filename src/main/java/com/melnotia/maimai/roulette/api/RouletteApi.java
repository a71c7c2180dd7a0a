package com.melnotia.maimai.roulette.api;

import com.melnotia.maimai.net.http.HttpResponse;
import com.melnotia.maimai.roulette.bean.RouletteInfo;
import com.melnotia.maimai.roulette.bean.RouletteRecord;

import io.reactivex.w;

import java.util.List;
import java.util.Map;

import retrofit2.q.k;
import retrofit2.q.o;

/**
 * Each endpoint takes its whole parameter map as a single argument and sends an Accept header
 * asking for UTF-8 JSON. Replies are wrapped in HttpResponse. Paths are combined with the base URL
 * set up in RouletteRetrofitManager. Build the maps through RouletteRequests, which uses the key
 * names these endpoints read.
 */
interface RouletteApi {

    /**
     * 创建游戏
     */
    @k({"Accept:application/json;charset=UTF-8"})
    @o("/room/game/roulette/create")
    w<HttpResponse<RouletteInfo>> createRoulette(@retrofit2.q.a_2 Map<String, Object> paramsMap);

    /**
     * 开始游戏
     */
    @k({"Accept:application/json;charset=UTF-8"})
    @o("/room/game/roulette/start")
    w<HttpResponse<String>> startRoulette(@retrofit2.q.a_2 Map<String, Object> paramsMap);

    /**
     * 取消游戏
     */
    @k({"Accept:application/json;charset=UTF-8"})
    @o("/room/game/roulette/cancel")
    w<HttpResponse<String>> cancelRoulette(@retrofit2.q.a_2 Map<String, Object> paramsMap);

    /**
     * 退出游戏
     */
    @k({"Accept:application/json;charset=UTF-8"})
    @o("/room/game/roulette/quit")
    w<HttpResponse<RouletteInfo>> quitRoulette(@retrofit2.q.a_2 Map<String, Object> paramsMap);

    /**
     * 查看游戏记录
     */
    @k({"Accept:application/json;charset=UTF-8"})
    @o("/room/game/roulette/log")
    w<HttpResponse<List<RouletteRecord>>> getRouletteLog(@retrofit2.q.a_2 Map<String, Object> paramsMap);

    /**
     * 获取游戏详情
     */
    @k({"Accept:application/json;charset=UTF-8"})
    @o("/room/game/roulette/get")
    w<HttpResponse<RouletteInfo>> getRoulette(@retrofit2.q.a_2 Map<String, Object> paramsMap);

    /**
     * 申请参与
     */
    @k({"Accept:application/json;charset=UTF-8"})
    @o("/room/game/roulette/apply")
    w<HttpResponse<RouletteInfo>> applyRoulette(@retrofit2.q.a_2 Map<String, Object> paramsMap);

    /**
     * 购买游戏机会
     */
    @k({"Accept:application/json;charset=UTF-8"})
    @o("/room/game/roulette/buyTicket")
    w<HttpResponse<String>> buyTicket(@retrofit2.q.a_2 Map<String, Object> paramsMap);
}
