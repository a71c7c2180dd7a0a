package com.melnotia.maimai.lottery.api;

import com.melnotia.maimai.lottery.bean.GiftsItem;
import com.melnotia.maimai.lottery.bean.Hummer;
import com.melnotia.maimai.lottery.bean.HummerCoin;
import com.melnotia.maimai.net.http.HttpResponse;

import io.reactivex.w;

import java.util.List;
import java.util.Map;

import retrofit2.q.f_2;
import retrofit2.q.k;
import retrofit2.q.o;

/**
 * Every path starts with a slash, so Retrofit resolves it from the host root and ignores any path
 * part of the base URL.
 */
interface LotteryApi {

    @k({
            "Accept:application/json;charset=UTF-8"
    })
    @o("/wallet/lottery/run")
    w<HttpResponse<Hummer>> runLottery(@retrofit2.q.a_2 Map<String, Object> args);

    @f_2("/wallet/lottery/info")
    @k({
            "Accept:application/json;charset=UTF-8", "Content-Encoding:gzip"
    })
    w<HttpResponse<Hummer>> getLotteryInfo();

    /**
     * Like runLottery, the body map is built in LotteryRepository and carries only the key num.
     */
    @k({
            "Accept:application/json;charset=UTF-8"
    })
    @o("/wallet/lottery/buyHammer")
    w<HttpResponse<HummerCoin>> buyHammer(@retrofit2.q.a_2 Map<String, Object> args);

    @f_2("/wallet/lottery/rank/gifts")
    @k({
            "Accept:application/json;charset=UTF-8", "Content-Encoding:gzip"
    })
    w<HttpResponse<List<GiftsItem>>> getGiftRanking();

    @f_2("/wallet/lottery/rank/luckyBags")
    @k({
            "Accept:application/json;charset=UTF-8", "Content-Encoding:gzip"
    })
    w<HttpResponse<List<GiftsItem>>> getLuckyBagRanking();

}
