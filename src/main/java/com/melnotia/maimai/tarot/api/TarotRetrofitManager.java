/*
 * Lazily builds one shared Retrofit manager for TarotApi, rooted at the API URL from the remote
 * config.
 */
package com.melnotia.maimai.tarot.api;

import com.melnotia.maimai.RemoteConfigManager;
import com.melnotia.maimai.net.http.BaseRetrofitManager;

import java.io.File;

public class TarotRetrofitManager extends BaseRetrofitManager<TarotApi> {

    private static final Object instanceLock = new Object();
    private static volatile TarotRetrofitManager instance;


    TarotRetrofitManager(String url) {
        super(url);
    }

    public static TarotRetrofitManager getInstance() {
        // Double-checked locking: the volatile field lets the unlocked check see a fully built
        // instance, and the locked recheck stops two threads from both constructing one.
        if (instance == null) {
            synchronized (instanceLock) {
                if (instance == null) {
                    String url = RemoteConfigManager.UrlConfig.apiUrl;
                    // Retrofit needs a base URL ending in a slash, which File.separator is on
                    // Android.
                    if (!url.endsWith(File.separator)) url = url + File.separator;
                    instance = new TarotRetrofitManager(url);
                }
            }
        }
        return instance;
    }
}
