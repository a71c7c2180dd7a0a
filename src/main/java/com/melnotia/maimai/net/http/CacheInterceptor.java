/*
 * Rewrites every outgoing request with a Cache-Control max-age of MAX_AGE days, replacing any
 * cache control the caller set, so the cache may answer with responses up to that age.
 */
package com.melnotia.maimai.net.http;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class CacheInterceptor implements Interceptor {

    /**
     * Counted in days, because it is passed with TimeUnit.DAYS.
     */
    public static final int MAX_AGE = 90;

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        CacheControl cacheControl = new CacheControl.Builder().maxAge(MAX_AGE, TimeUnit.DAYS).build();
        Request request2 = request.newBuilder()
                .cacheControl(cacheControl)
                .build();
        return chain.proceed(request2);
    }
}
