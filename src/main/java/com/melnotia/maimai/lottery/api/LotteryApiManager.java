/*
 * Keeps one lazily built Retrofit manager for LotteryApi. Its base URL is read from
 * RemoteConfigManager.UrlConfig.apiUrl once, when the first instance is built, so later changes to
 * that value do not reach it.
 */
package com.melnotia.maimai.lottery.api;

import com.melnotia.maimai.RemoteConfigManager;
import com.melnotia.maimai.net.http.BaseRetrofitManager;

import java.io.File;

public class LotteryApiManager extends BaseRetrofitManager<LotteryApi> {

    private static final Object LOCK = new Object();

    private static volatile LotteryApiManager instance;

    /**
     * Double-checked locking: the volatile field lets later calls skip the lock, and the second
     * null check inside it stops two threads from each building an instance.
     */
    public static LotteryApiManager getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    String apiUrl = RemoteConfigManager.UrlConfig.apiUrl;
                    if (!apiUrl.endsWith(File.separator)) {
                        apiUrl = apiUrl + File.separator;
                    }
                    instance = new LotteryApiManager(apiUrl);
                }
            }
        }
        return instance;
    }

    LotteryApiManager(String baseUrl) {
        super(baseUrl);
    }

}
