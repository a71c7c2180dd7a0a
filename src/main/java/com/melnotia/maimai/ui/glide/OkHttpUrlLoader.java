/*
 * Plugs OkHttp into Glide as the loader for GlideUrl models. The Factory supplies a Call.Factory,
 * and each OkHttpUrlLoader it builds shares that client. Each load request gets an OkHttpFetcher
 * for the URL, which provides the InputStream. The no-argument Factory uses one process-wide
 * client, created on first use with the app's TLS socket factory and trust manager, so all such
 * loaders share its connections.
 */
package com.melnotia.maimai.ui.glide;

import android.support.annotation.NonNull;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import com.melnotia.maimai.net.websocket.TSLUtils;

import java.io.InputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public class OkHttpUrlLoader implements ModelLoader<GlideUrl, InputStream> {
    private final Call.Factory client;


    public OkHttpUrlLoader(@NonNull Call.Factory client) {
        this.client = client;
    }

    @Override
    public LoadData<InputStream> buildLoadData(@NonNull GlideUrl model, int width, int height, @NonNull Options options) {
        // The GlideUrl itself serves as the source key; width, height and options play no part in
        // the fetch.
        return new LoadData<>(model, new OkHttpFetcher(client, model));
    }

    @Override
    public boolean handles(@NonNull GlideUrl model) {
        // Accepts every GlideUrl, so once registered this loader serves all URL models.
        return true;
    }

    /**
     * The default factory for {@link OkHttpUrlLoader}s.
     */
    public static class Factory implements ModelLoaderFactory<GlideUrl, InputStream> {
        /**
         * Volatile so the double-checked null test below sees a fully built client published by
         * another thread.
         */
        private static volatile Call.Factory sharedClient;
        private final Call.Factory client;

        /**
         * Constructor for a new Factory that runs requests using a static singleton client.
         */
        public Factory() {
            this(getOkHttpClient());
        }

        // Lazily builds the shared client with the app's TLS socket factory.
        private static Call.Factory getOkHttpClient() {
            if (sharedClient == null) {
                synchronized (Factory.class) {
                    if (sharedClient == null) {
                        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
                        try {
                            // Only the first trust manager in the array is passed to OkHttp; if
                            // either call throws, the stack trace is printed and the builder keeps
                            // OkHttp's default TLS setup.
                            clientBuilder.sslSocketFactory(TSLUtils.getSSLSocketFactory(), TSLUtils.getTrustManager()[0]);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        sharedClient = clientBuilder.build();
                    }
                }
            }
            return sharedClient;
        }

        @NonNull
        @Override
        public ModelLoader<GlideUrl, InputStream> build(MultiModelLoaderFactory multiFactory) {
            return new OkHttpUrlLoader(client);
        }

        @Override
        public void teardown() {
            // Do nothing.
        }

        /**
         * @param client this is typically an instance of {@code OkHttpClient}.
         * @see #Factory()
         */
        public Factory(@NonNull Call.Factory client) {
            this.client = client;
        }


    }
}
