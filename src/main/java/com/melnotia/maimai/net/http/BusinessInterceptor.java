/*
 * Marks trace-report uploads (URLs containing /support/report/traceInfo) as gzip-encoded octet
 * streams by adding headers, and passes every other request on unchanged. The body is reused as it
 * is and is not compressed here.
 */
package com.melnotia.maimai.net.http;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class BusinessInterceptor implements Interceptor {
    public static final String TAG = "GzipInterceptor";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (request.url().toString().contains("/support/report/traceInfo")) {
            Request request2 = request.newBuilder()
                    .addHeader("Content-Encoding", "gzip")
                    .addHeader("Content-Type", "application/octet-stream;charset=UTF-8")
                    .post(request.body())
                    .build();
            return chain.proceed(request2);
        }
        return chain.proceed(request);
    }
}
