/*
 * Declares the Retrofit endpoints for lucky boxes. A GET reads box data for one room by its id,
 * and a POST sends a map body to query an opened box's reward. Both return RxJava Observables that
 * wrap the HttpResponse envelope.
 */
package com.melnotia.maimai.luckybox.api;

import com.melnotia.maimai.luckybox.bean.LuckyBoxInfo;
import com.melnotia.maimai.luckybox.bean.LuckyBoxRewardResult;
import com.melnotia.maimai.net.http.HttpResponse;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

interface LuckyBoxApi {
    //获取幸运盒子数据
    @Headers({"Accept:application/json;charset=UTF-8"})
    @GET("/wallet/luckyBox/info")
    Observable<HttpResponse<LuckyBoxInfo>> getLuckyBoxInfo(@Query("roomId") long roomId);

    //查询开盒奖励结果
    @Headers({"Accept:application/json;charset=UTF-8"})
    @POST("/wallet/luckyBox/reward/query")
    Observable<HttpResponse<LuckyBoxRewardResult>> queryRewardResult(@Body Map<String, Object> map);
}
