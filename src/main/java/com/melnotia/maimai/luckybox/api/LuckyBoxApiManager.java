/*
 * Keeps one lazily built Retrofit manager for the lucky box endpoints. Its base URL comes from the
 * remote config's apiUrl and is given a trailing separator before the first build.
 */
package com.melnotia.maimai.luckybox.api;

import com.melnotia.maimai.RemoteConfigManager;
import com.melnotia.maimai.net.http.BaseRetrofitManager;

import java.io.File;

public class LuckyBoxApiManager extends BaseRetrofitManager<LuckyBoxApi> {
    /**
     * The field is volatile so that the double-checked lock in getInstance publishes a fully
     * constructed instance to other threads.
     */
    private static volatile LuckyBoxApiManager instance;
    private static final Object LOCK = new Object();

    LuckyBoxApiManager(String str) {
        super(str);
    }

    public static LuckyBoxApiManager getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    String apiUrl = RemoteConfigManager.UrlConfig.apiUrl;
                    // Retrofit requires a base URL that ends in '/', and File.separator is '/' on
                    // Android. The URL is read once, so later changes to apiUrl do not affect the
                    // built instance.
                    if (!apiUrl.endsWith(File.separator)) {
                        apiUrl = apiUrl + File.separator;
                    }
                    instance = new LuckyBoxApiManager(apiUrl);
                }
            }
        }
        return instance;
    }
}
