/*
 * Builds three shared OkHttpClient instances. Each one is created inside its own holder class the
 * first time its getter is called. The base and cache clients share the same TLS setup, hostname
 * verifier, BusinessInterceptor and header/logging network interceptors. The cache client also
 * adds a disk cache, CacheInterceptor and longer timeouts. The WebSocket client is derived from
 * the base client, so requesting it first also builds the base client.
 */
package com.melnotia.maimai.net.http;

import com.melnotia.maimai.AppState;
import com.melnotia.maimai.net.websocket.TSLUtils;
import com.melnotia.maimai.common.util.ActivityNavigator;

import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public class OkHttps {
    private static final int DEFAULT_TIMEOUT = 30;// 设置OkHttp超时时间
    /**
     * Cache limit in bytes: 1 << 20 is 1048576, and shifting 8 more gives 268435456, which is 256
     * MiB.
     */
    private static final int CACHE_SIZE = (1 << 20) << 8;

    private OkHttps() {
    }

    /**
     * 单例模式获取OkHttpClient
     */
    public static OkHttpClient getBaseOkClient() {
        // The JVM initializes BaseOkHttpHolder once, on this first access, so every caller gets
        // the same client and its connection pool.
        return BaseOkHttpHolder.OK;
    }

    public static OkHttpClient getCacheOkClient() {
        return CacheOkHttpHolder.OK;
    }

    /**
     * 单例模式获取OkHttpClient
     */
    public static OkHttpClient getWebSocketClient() {
        return OkWebSocketHttpHolder.OK;
    }


    private static class BaseOkHttpHolder {
        private static final OkHttpClient OK;

        static {
            OkHttpClient.Builder cfgBuilder = StethoUtils.configureInterceptor(new OkHttpClient.Builder());
            // Application interceptors run before network interceptors, and network interceptors
            // run in the order they are added. So the logger sees each request before
            // PublicParamInterceptor adds its headers. Body logging is on only when isDebug()
            // returns true.
            cfgBuilder.sslSocketFactory(TSLUtils.getSSLSocketFactory(), TSLUtils.getTrustManager()[0])
                    .hostnameVerifier(CertConfigVerifier.get())
                    .addInterceptor(new BusinessInterceptor())
                    .addNetworkInterceptor(new HttpLoggingInterceptor().setLevel(
                            ActivityNavigator.isDebug() ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE))
                    .addNetworkInterceptor(new PublicParamInterceptor())
                    .addNetworkInterceptor(new AppLogInterceptor())
                    .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                    .readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                    .writeTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS);
            OK = cfgBuilder.build();
        }
    }

    private static class CacheOkHttpHolder {
        private static final OkHttpClient OK;

        static {
            Cache cache = new Cache(AppState.getOkHttpCacheDir(), CACHE_SIZE);
            OkHttpClient.Builder cfgBuilder = StethoUtils.configureInterceptor(new OkHttpClient.Builder());
            // Unlike the base client, this one has no HTTP logger and uses 60-second timeouts.
            // Responses served from the disk cache never reach the network interceptors, so no
            // public headers are added for those.
            cfgBuilder.sslSocketFactory(TSLUtils.getSSLSocketFactory(), TSLUtils.getTrustManager()[0])
                    .hostnameVerifier(CertConfigVerifier.get())
                    .addInterceptor(new BusinessInterceptor())
                    .addInterceptor(new CacheInterceptor())
                    .addNetworkInterceptor(new PublicParamInterceptor())
                    .addNetworkInterceptor(new AppLogInterceptor())
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .cache(cache);
            OK = cfgBuilder.build();
        }
    }


    private static class OkWebSocketHttpHolder {
        /**
         * newBuilder copies the base client's interceptors, TLS settings and timeouts, and shares
         * its connection pool and dispatcher. Only automatic retry after a connection failure is
         * turned off.
         */
        private static final OkHttpClient OK = getBaseOkClient().newBuilder().retryOnConnectionFailure(false).build();

    }

}
