/*
 * Network interceptor that stamps each outgoing request with the encoded public parameters and the
 * current locale's language.
 */
package com.melnotia.maimai.net.http;

import com.melnotia.maimai.utils.LocaleManager;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class PublicParamInterceptor implements Interceptor {

    public static final String TAG = "PublicParamInterceptor";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originRequest = chain.request();
        // Built anew for every request that passes through, so the timestamp and token are current
        // for each network call.
        String commonParam = RequestUtil.commonParam();
        // addHeader appends rather than replaces. getLanguage() sends only the language code,
        // without a country part.
        Request newRequest = originRequest.newBuilder()
                .addHeader("mm-token", commonParam)
                .addHeader("Accept-Language", LocaleManager.getCurrentLocale().getLanguage())
                .build();
        Response rsp = chain.proceed(newRequest);
        return rsp;
    }
}
