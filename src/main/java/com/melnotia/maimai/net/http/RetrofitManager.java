/*
 * Keeps one RetrofitManager per normalized base URL and creates it on first request.
 */
package com.melnotia.maimai.net.http;

import android.text.TextUtils;

import com.melnotia.maimai.RemoteConfigManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class RetrofitManager extends BaseRetrofitManager<ApiService> {

    public static final String TAG = "RetrofitManager";

    private static Map<String, RetrofitManager> retrofitManagerMap = new HashMap<>();

    RetrofitManager(String baseUrl) {
        super(baseUrl);
    }

    /**
     * A null or empty URL falls back to the remote-config API URL. A trailing separator ("/" on
     * Android) is appended, as Retrofit base URLs require, so "x/v1" and "x/v1/" share one cached
     * instance.
     */
    public static RetrofitManager getInstance(String baseUrl) {
        if (TextUtils.isEmpty(baseUrl)) {
            baseUrl = RemoteConfigManager.UrlConfig.apiUrl;
        }
        if (!baseUrl.endsWith(File.separator)) {
            baseUrl = baseUrl + File.separator;
        }
        RetrofitManager retrofitManager = retrofitManagerMap.get(baseUrl);
        if (retrofitManager == null) {
            retrofitManager = new RetrofitManager(baseUrl);
            retrofitManagerMap.put(baseUrl, retrofitManager);
        }
        return retrofitManager;
    }
}
