/*
 * Declares the Retrofit endpoints of the tarot room game. Each method posts a parameter map as the
 * JSON request body and yields an Observable of the server's HttpResponse wrapper.
 * TarotRetrofitManager supplies the implementation, and TarotRequests fills the maps and applies
 * the thread transformer.
 */
package com.melnotia.maimai.tarot.api;

import com.melnotia.maimai.net.http.HttpResponse;
import com.melnotia.maimai.tarot.bean.Gift;
import com.melnotia.maimai.tarot.bean.TarotInfo;
import com.melnotia.maimai.tarot.bean.TarotRecord;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

interface TarotApi {

    /**
     * Every path starts with a slash, so Retrofit resolves it from the host root and drops any
     * path part of the configured base URL.
     */
    @Headers("Accept:application/json;charset=UTF-8")
    @POST("/room/game/tarot/create")
    Observable<HttpResponse<TarotInfo>> createRoom(@Body Map<String, Object> params);

    @Headers("Accept:application/json;charset=UTF-8")
    @POST("/room/game/tarot/get")
    Observable<HttpResponse<TarotInfo>> getRoom(@Body Map<String, Object> params);

    @Headers("Accept:application/json;charset=UTF-8")
    @POST("/room/game/tarot/apply")
    Observable<HttpResponse<TarotInfo>> applySeat(@Body Map<String, Object> params);

    @Headers("Accept:application/json;charset=UTF-8")
    @POST("/room/game/tarot/quit")
    Observable<HttpResponse<TarotInfo>> quitGame(@Body Map<String, Object> params);

    /**
     * Cancel and start return a String payload, unlike create, get, apply and quit, which return
     * the room as TarotInfo.
     */
    @Headers("Accept:application/json;charset=UTF-8")
    @POST("/room/game/tarot/cancel")
    Observable<HttpResponse<String>> cancelGame(@Body Map<String, Object> params);

    @Headers("Accept:application/json;charset=UTF-8")
    @POST("/room/game/tarot/start")
    Observable<HttpResponse<String>> startGame(@Body Map<String, Object> params);



    @Headers("Accept:application/json;charset=UTF-8")
    @POST("/room/game/tarot/log")
    Observable<HttpResponse<List<TarotRecord>>> fetchRecords(@Body Map<String, Object> params);


    /**
     * This is the only endpoint that sends no body.
     */
    @Headers("Accept:application/json;charset=UTF-8")
    @POST("/room/game/tarot/gift/config")
    Observable<HttpResponse<List<Gift>>> fetchGiftConfig();


}
