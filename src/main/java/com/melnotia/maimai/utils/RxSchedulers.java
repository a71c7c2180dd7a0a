/*
 * Provides RxJava transformers that run upstream work on the io scheduler and deliver results on
 * the Android main thread. interceptor also inspects each HttpResponse code on the way. It raises
 * a kick-out event for 401 and a connecting toast for 12001 while in a match room. Every response
 * is still passed on unchanged, so subscribers handle error codes themselves.
 */
package com.melnotia.maimai.utils;

import com.melnotia.log.Logger;
import com.melnotia.maimai.bus.EventBusHelper;
import com.melnotia.maimai.core.app.EventMessages;
import com.melnotia.maimai.net.http.HttpResponse;
import com.melnotia.maimai.utils.roomManager.RoomManagerUtils;

public final class RxSchedulers {

    private static final String TAG = "HttpRequest-Rxjava-Interceptor";

    private RxSchedulers() {
    }

    /**
     * Subscribes on the io scheduler and delivers on the main thread; the response is not looked at.
     */
    public static <T> io.reactivex.ObservableTransformer<T, T> ioToMain() {
        return new io.reactivex.ObservableTransformer<T, T>() {
            @Override
            public io.reactivex.ObservableSource<T> apply(@io.reactivex.annotations.NonNull io.reactivex.Observable<T> upstream) {
                return upstream.subscribeOn(io.reactivex.schedulers.Schedulers.io()).unsubscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
            }
        };
    }

    public static <T extends HttpResponse> io.reactivex.ObservableTransformer<T, T> interceptor() {
        return new io.reactivex.ObservableTransformer<T, T>() {
            @Override
            public io.reactivex.ObservableSource<T> apply(@io.reactivex.annotations.NonNull io.reactivex.Observable<T> upstream) {
                // The code check runs on the io thread, because observeOn switches to the main
                // thread only after the map.
                return upstream.map(new io.reactivex.functions.Function<T, T>() {
                    @Override
                    public T apply(T t) throws Exception {
                        // A 401 is logged and posts KickoutEvent on the event bus. A 12001 with a
                        // positive match room id shows the toast without logging. Any other code,
                        // including 12001 outside a room, is only logged.
                        if (t.code == 401) {
                            Logger.withTag(TAG).info("Response data=%s", t.toString());
                            EventBusHelper.sendMessage(new EventMessages.KickoutEvent());
                        } else if (t.code == 12001 && RoomManagerUtils.getMatchRoomId() > 0) {
                            ToastUtils.show(tv.master.common.R.string.connecting);
                        } else {
                            Logger.withTag(TAG).info("Response data=%s", t.toString());
                        }
                        return t;
                    }
                }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).unsubscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
            }
        };
    }
}
