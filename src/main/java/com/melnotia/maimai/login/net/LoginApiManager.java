/*
 * Keeps one lazily created Retrofit service manager for the login endpoints, built from
 * RemoteConfigManager's API URL at first use; later changes to that URL do not reach the existing
 * instance.
 */
package com.melnotia.maimai.login.net;

import com.melnotia.maimai.RemoteConfigManager;
import com.melnotia.maimai.net.http.BaseRetrofitManager;

import java.io.File;

public class LoginApiManager extends BaseRetrofitManager<LoginApi> {
    private static volatile LoginApiManager instance;
    private static final Object lock = new Object();

    LoginApiManager(String baseUrl) {
        super(baseUrl);
    }

    public static LoginApiManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    String baseUrl = RemoteConfigManager.UrlConfig.apiUrl;
                    // Retrofit requires a base URL ending in "/", which File.separator gives on
                    // Android; host/api becomes host/api/.
                    if (!baseUrl.endsWith(File.separator))
                        baseUrl += File.separator;
                    instance = new LoginApiManager(baseUrl);
                }
            }
        }
        return instance;
    }
}
