/*
 * Wraps each TarotApi endpoint in a static method that packs the arguments into a HashMap body and
 * applies RxSchedulers.ioToMain before returning the Observable. Every call fetches the interface
 * through the TarotRetrofitManager singleton, so the first request creates it. Seats arrive
 * zero-based and are sent one-based, which mirrors TarotUserInfo.getSeat subtracting one from the
 * server value. Retrofit sends nothing until a caller subscribes.
 */
package com.melnotia.maimai.tarot.api;

import com.melnotia.maimai.net.http.HttpResponse;
import com.melnotia.maimai.tarot.bean.Gift;
import com.melnotia.maimai.tarot.bean.TarotInfo;
import com.melnotia.maimai.tarot.bean.TarotRecord;
import com.melnotia.maimai.utils.RxSchedulers;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TarotRequests {

    /**
     * The API is looked up on each call rather than held in a static field, so loading this class
     * does not read the remote URL config.
     */
    private static TarotApi getApi() {
        return TarotRetrofitManager.getInstance().getApiService();
    }

    public static Observable<HttpResponse<TarotInfo>> createRoom(long roomId,
                                                             int maxPlayer,
                                                             boolean includeOwner) {
        // The map keys become the JSON field names of the body, so renaming one changes what is
        // sent.
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("maxPlayer", maxPlayer);
        params.put("includeOwner", includeOwner);
        return getApi().createRoom(params)
                .compose(RxSchedulers.ioToMain());
    }

    public static Observable<HttpResponse<TarotInfo>> getRoom(long roomId) {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        return getApi().getRoom(params)
                .compose(RxSchedulers.ioToMain());
    }

    public static Observable<HttpResponse<TarotInfo>> applySeat(long uid, long roomId,
                                                          int seatFromZero,
                                                          long gameId) {
        Map<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        params.put("roomId", roomId);
        // Converts to the server's one-based seat: seatFromZero 0 is sent as 1, and 3 is sent as
        // 4.
        params.put("seat", seatFromZero + 1);
        params.put("gameId", gameId);
        return getApi().applySeat(params)
                .compose(RxSchedulers.ioToMain());
    }

    public static Observable<HttpResponse<TarotInfo>> quitGame(long uid, long roomId,
                                                           int seatFromZero,
                                                           long gameId) {
        Map<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        params.put("roomId", roomId);
        // Uses the same conversion as applySeat, so a seat read from TarotUserInfo.getSeat
        // round-trips: stored 2, read as 1, sent as 2.
        params.put("seat", seatFromZero + 1);
        params.put("gameId", gameId);
        return getApi().quitGame(params)
                .compose(RxSchedulers.ioToMain());
    }

    public static Observable<HttpResponse<String>> cancelGame(long uid,long roomId,
                                                          long gameId) {
        // Cancel and start send no seat, only the user, room and game ids.
        Map<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        params.put("roomId", roomId);
        params.put("gameId", gameId);
        return getApi().cancelGame(params)
                .compose(RxSchedulers.ioToMain());
    }

    public static Observable<HttpResponse<String>> startGame(long uid, long roomId,
                                                         long gameId) {
        Map<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        params.put("roomId", roomId);
        params.put("gameId", gameId);
        return getApi().startGame(params)
                .compose(RxSchedulers.ioToMain());
    }



    public static Observable<HttpResponse<List<TarotRecord>>> fetchRecords(long uid) {
        Map<String, Object> params = new HashMap<>();
        // Records are requested by user id alone, with no room or game id.
        params.put("uid", uid);
        return getApi().fetchRecords(params)
                .compose(RxSchedulers.ioToMain());
    }


    /**
     * No arguments are sent; GiftCache.fetchGifts subscribes to this and persists the result.
     */
    public static Observable<HttpResponse<List<Gift>>> fetchGiftConfig() {
        return getApi().fetchGiftConfig()
                .compose(RxSchedulers.ioToMain());
    }

}
