/*
 * Holds the single RouletteRetrofitManager for the roulette API, created lazily on first use with
 * double-checked locking. The base URL is read once from the remote config at creation, so later
 * config changes don't reach it.
 */
package com.melnotia.maimai.roulette.api;

import com.melnotia.maimai.RemoteConfigManager;
import com.melnotia.maimai.net.http.BaseRetrofitManager;

import java.io.File;

public class RouletteRetrofitManager extends BaseRetrofitManager<RouletteApi> {

    /**
     * Volatile so a thread that skips the lock never sees a half-built instance.
     */
    private static volatile RouletteRetrofitManager instance;
    private static final Object LOCK = new Object();

    public static RouletteRetrofitManager getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    String baseUrl = RemoteConfigManager.UrlConfig.apiUrl;
                    // Retrofit rejects a base URL whose path doesn't end in "/". On Android
                    // File.separator is "/", so a value ending in "api" becomes "api/".
                    if (!baseUrl.endsWith(File.separator)) {
                        baseUrl = baseUrl + File.separator;
                    }
                    instance = new RouletteRetrofitManager(baseUrl);
                }
            }
        }
        return instance;
    }

    RouletteRetrofitManager(String baseUrl) {
        super(baseUrl);
    }
}
