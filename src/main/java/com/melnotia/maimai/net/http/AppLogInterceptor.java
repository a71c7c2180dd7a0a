/*
 * OkHttp interceptor that logs each request and its outcome, both to the tagged logger and as a
 * start item ("hs") and an end item ("he") in LogManager, tied to a fresh track id. The same id is
 * sent as the mm-trace-id header. The paths in pathFilterMaps are logged at most once every ten
 * minutes; other calls to those paths go through with no header and no log.
 */
package com.melnotia.maimai.net.http;

import com.melnotia.log.Logger;
import com.melnotia.maimai.log.LogManager;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class AppLogInterceptor implements Interceptor {
    private static final String TAG = "AppLogInterceptor";
    /**
     * Maps each throttled path to the time of its last logged call in milliseconds; because each
     * starts at 0, the first call to a path is always logged.
     */
    private Map<String, Long> pathFilterMaps = new HashMap<String, Long>() {
        {
            put("/wallet/broadcast/getList", 0L);
            put("/room/heartbeat/heartbeat", 0L);
            put("/support/report/traceInfo", 0L);
        }
    };

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String path = request.url().encodedPath();
        // A track id is drawn for every call, including throttled calls that end up neither logged
        // nor tagged.
        long trackId = LogManager.getInstance().addAndGetTrackId();
        // 过滤的接口10分钟内只记录一次
        if (pathFilterMaps.get(path) != null) {
            long lastHttpTime = pathFilterMaps.get(path);
            // 600000 ms is ten minutes. For a path last logged at time t, a call at t+5 min
            // proceeds untouched, while a call at t+11 min stores its own time and falls through
            // to full logging.
            if (System.currentTimeMillis() - lastHttpTime < 600000) {
                Response response = chain.proceed(request);
                return response;
            } else {
                pathFilterMaps.put(path, System.currentTimeMillis());
            }
        }

        Logger.withTag(TAG).info("Request {url: \"%s\"}", request.url());
        LogManager.getInstance().insertLogItem("hs", trackId, path, 0, 0);
        try {
            Request newRequest = request.newBuilder()
                    .addHeader("mm-trace-id", trackId + "")
                    .build();
            Response response = chain.proceed(newRequest);
            Logger.withTag(TAG).info("Response{url: \"%s\", code: %s, result: \"OK\"", request.url(), response.code());
            LogManager.getInstance().insertLogItem("he", trackId, path, response.code(), 0);
            return response;
        } catch (Throwable t) {
            Logger.withTag(TAG).info("Response{url: \"%s\", message: \"%s\", result: \"ERROR\"", request.url(), t.toString());
            // Code 1001 marks a socket timeout and 0 marks any other failure; the final -1 flags
            // the end item as failed. The throwable is rethrown so OkHttp's caller still sees the
            // error.
            int errorCode = 0;
            if (t instanceof SocketTimeoutException) {
                errorCode = 1001;
            }
            LogManager.getInstance().insertLogItem("he", trackId, path, errorCode, -1);
            throw t;
        }
    }

}
