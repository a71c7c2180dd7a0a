package com.melnotia.maimai.lottery.api;

import com.melnotia.maimai.lottery.bean.GiftsItem;
import com.melnotia.maimai.lottery.bean.Hummer;
import com.melnotia.maimai.lottery.bean.HummerCoin;
import com.melnotia.maimai.net.http.HttpResponse;
import com.melnotia.maimai.utils.RxSchedulers;

import io.reactivex.w;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LotteryRepository {

    /**
     * Resolved on every call; the first call builds LotteryApiManager and fixes its base URL.
     */
    private static LotteryApi api() {
        return LotteryApiManager.getInstance().getApiService();
    }

    /**
     * 获取锤子信息
     */
    public static w<HttpResponse<Hummer>> fetchLotteryInfo() {

        return api()
                .getLotteryInfo()
                .a(RxSchedulers.applySchedulers());

    }

    /**
     * 获取礼物榜单
     */
    public static w<HttpResponse<List<GiftsItem>>> fetchGiftRanking() {

        return api()
                .getGiftRanking()
                .a(RxSchedulers.applySchedulers());

    }

    /**
     * 获取幸运袋排行榜
     */
    public static w<HttpResponse<List<GiftsItem>>> fetchLuckyBagRanking() {

        return api()
                .getLuckyBagRanking()
                .a(RxSchedulers.applySchedulers());

    }

    /**
     * 购买锤子
     */
    public static w<HttpResponse<HummerCoin>> buyHammer(int num) {

        Map<String, Object> args = new HashMap<>();
        // num is boxed into an Integer; the map holds nothing else.
        args.put("num", num);

        return api()
                .buyHammer(args)
                .a(RxSchedulers.applySchedulers());

    }

    /**
     * 砸锤子
     */
    public static w<HttpResponse<Hummer>> runLottery(int type) {

        Map<String, Object> args = new HashMap<>();
        // type is sent under the key num, same as in buyHammer; the request holds no field named
        // type.
        args.put("num", type);

        return api()
                .runLottery(args)
                .a(RxSchedulers.applySchedulers());

    }

}
