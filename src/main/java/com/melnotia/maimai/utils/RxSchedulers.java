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

    public static <T extends HttpResponse> io.reactivex.b0<T, T> interceptor() {
        return new io.reactivex.b0<T, T>() {
            @Override
            public io.reactivex.a0<T> a(@io.reactivex.annotations.e_2 io.reactivex.w<T> upstream) {
                return upstream.o(new io.reactivex.n0.o<T, T>() {
                    @Override
                    public T apply(T t) throws Exception {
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
                }).c(io.reactivex.r0.a_2.b()).f(io.reactivex.r0.a_2.b()).a(io.reactivex.l0.e.a_2.a());
            }
        };
    }
}
