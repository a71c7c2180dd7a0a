/*
 * Declares the lottery HTTP endpoints as a Retrofit interface, which LotteryApiManager turns into
 * a service and LotteryRepository calls. Each method returns an RxJava Observable of HttpResponse
 * wrapping the parsed body, so no request is sent until the Observable is subscribed. Both run and
 * info come back in the same Hummer shape, and both ranking calls return lists of GiftsItem.
 */
package com.melnotia.maimai.lottery.api;

import com.melnotia.maimai.lottery.bean.GiftsItem;
import com.melnotia.maimai.lottery.bean.Hummer;
import com.melnotia.maimai.lottery.bean.HummerCoin;
import com.melnotia.maimai.net.http.HttpResponse;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * Package-private, so only classes in this package can name it; LotteryRepository wraps it for
 * outside callers.
 */
interface LotteryApi {

    /**
     * The argument map is written as the request body by the converter of the Retrofit instance
     * that builds this service.
     */
    @Headers({
            "Accept:application/json;charset=UTF-8"
    })
    @POST("/wallet/lottery/run")
    Observable<HttpResponse<Hummer>> runLottery(@retrofit2.http.Body Map<String, Object> args);

    @GET("/wallet/lottery/info")
    @Headers({
            "Accept:application/json;charset=UTF-8", "Content-Encoding:gzip"
    })
    Observable<HttpResponse<Hummer>> getLotteryInfo();

    @Headers({
            "Accept:application/json;charset=UTF-8"
    })
    @POST("/wallet/lottery/buyHammer")
    Observable<HttpResponse<HummerCoin>> buyHammer(@retrofit2.http.Body Map<String, Object> args);

    @GET("/wallet/lottery/rank/gifts")
    @Headers({
            "Accept:application/json;charset=UTF-8", "Content-Encoding:gzip"
    })
    Observable<HttpResponse<List<GiftsItem>>> getGiftRanking();

    @GET("/wallet/lottery/rank/luckyBags")
    @Headers({
            "Accept:application/json;charset=UTF-8", "Content-Encoding:gzip"
    })
    Observable<HttpResponse<List<GiftsItem>>> getLuckyBagRanking();

}
