package com.melnotia.maimai.net.http;

import android.content.Context;

import okhttp3.OkHttpClient;

/**
 * Hook for the Stetho network inspector, a debug-only tool. Stetho is not part of this build,
 * so both methods leave everything as it is.
 */
public class StethoUtils {

    private StethoUtils() {
    }

    public static void init(Context context) {
    }

    /**
     * Returns the builder unchanged.
     */
    public static OkHttpClient.Builder configureInterceptor(OkHttpClient.Builder builder) {
        return builder;
    }
}
