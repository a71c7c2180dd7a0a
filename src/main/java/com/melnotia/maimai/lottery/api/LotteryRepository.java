/*
 * Static entry points for the lottery endpoints. Each method fetches the service from the
 * LotteryApiManager singleton, starts the request, and applies the RxSchedulers.ioToMain()
 * transformer before handing the Observable back. Subscribing is left to the caller.
 */
package com.melnotia.maimai.lottery.api;

import com.melnotia.maimai.lottery.bean.GiftsItem;
import com.melnotia.maimai.lottery.bean.Hummer;
import com.melnotia.maimai.lottery.bean.HummerCoin;
import com.melnotia.maimai.net.http.HttpResponse;
import com.melnotia.maimai.utils.RxSchedulers;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LotteryRepository {

    /**
     * The service is looked up on every call rather than cached in a field, so the manager
     * singleton is not built until the first request.
     */
    private static LotteryApi api() {
        return LotteryApiManager.getInstance().getApiService();
    }

    /**
     * 获取锤子信息
     */
    public static Observable<HttpResponse<Hummer>> fetchLotteryInfo() {

        return api()
                .getLotteryInfo()
                .compose(RxSchedulers.ioToMain());

    }

    /**
     * 获取礼物榜单
     */
    public static Observable<HttpResponse<List<GiftsItem>>> fetchGiftRanking() {

        return api()
                .getGiftRanking()
                .compose(RxSchedulers.ioToMain());

    }

    /**
     * 获取幸运袋排行榜
     */
    public static Observable<HttpResponse<List<GiftsItem>>> fetchLuckyBagRanking() {

        return api()
                .getLuckyBagRanking()
                .compose(RxSchedulers.ioToMain());

    }

    /**
     * 购买锤子
     */
    public static Observable<HttpResponse<HummerCoin>> buyHammer(int num) {

        // A fresh one-entry map is built per call, holding num under the key "num"; a zero or
        // negative num is passed through unchanged.
        Map<String, Object> args = new HashMap<>();
        args.put("num", num);

        return api()
                .buyHammer(args)
                .compose(RxSchedulers.ioToMain());

    }

    /**
     * 砸锤子
     */
    public static Observable<HttpResponse<Hummer>> runLottery(int type) {

        Map<String, Object> args = new HashMap<>();
        args.put("num", type);

        return api()
                .runLottery(args)
                .compose(RxSchedulers.ioToMain());

    }

}
