/*
 * Glide data fetcher that downloads a GlideUrl with OkHttp and gives Glide the response body as an
 * InputStream. loadData copies the URL and its headers into a request and enqueues the call
 * through Firebase Performance's OkHttp wrapper. The result arrives later, on OkHttp's callback
 * thread, through onResponse or onFailure. The stream and body kept by onResponse stay open until
 * Glide calls cleanup, and cancel stops a call that is still in flight.
 */
package com.melnotia.maimai.ui.glide;

import android.support.annotation.NonNull;
import android.util.Log;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.HttpException;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.util.ContentLengthInputStream;
import com.bumptech.glide.util.Preconditions;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class OkHttpFetcher implements DataFetcher<InputStream>, Callback {
    private static final String TAG = "OkHttpFetcher";
    private final Call.Factory callFactory;
    private ResponseBody responseBody;
    private final GlideUrl glideUrl;
    private InputStream stream;
    /**
     * volatile because cancel may run on a different thread from loadData.
     */
    private volatile Call call;
    private DataFetcher.DataCallback<? super InputStream> callback;

    public OkHttpFetcher(Call.Factory callFactory, GlideUrl glideUrl) {
        this.callFactory = callFactory;
        this.glideUrl = glideUrl;
    }

    @Override
    public void loadData(@NonNull Priority priority, @NonNull DataFetcher.DataCallback<? super InputStream> callback) {
        Request.Builder requestBuilder = new Request.Builder().url(this.glideUrl.toStringUrl());
        for (Map.Entry<String, String> headerEntry : this.glideUrl.getHeaders().entrySet()) {
            String key = headerEntry.getKey();
            requestBuilder.addHeader(key, headerEntry.getValue());
        }
        Request request = requestBuilder.build();
        // callback is stored before the call is enqueued, because the response can arrive on
        // another thread right after enqueue.
        this.callback = callback;
        this.call = this.callFactory.newCall(request);
        FirebasePerfOkHttpClient.enqueue(call,this);
    }

    @Override
    public void cleanup() {
        try {
            if (this.stream != null) {
                this.stream.close();
            }
        } catch (IOException e) {

        }
        if (this.responseBody != null) {
            this.responseBody.close();
        }
        this.callback = null;
    }

    @Override
    public void cancel() {
        // Reading the volatile field once keeps the null check and the cancel on the same call.
        Call local = this.call;
        if (local != null) {
            local.cancel();
        }
    }

    @Override
    @NonNull
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @Override
    @NonNull
    public DataSource getDataSource() {
        return DataSource.REMOTE;
    }

    @Override
    public void onFailure(@NonNull Call call, @NonNull IOException e) {
        if (Log.isLoggable(TAG, Log.DEBUG)) {

        }
        this.callback.onLoadFailed(e);
    }

    @Override
    public void onResponse(@NonNull Call call, @NonNull Response response) {
        this.responseBody = response.body();
        if (response.isSuccessful()) {
            // A successful response must have a body, or checkNotNull throws. Where the length is
            // known, ContentLengthInputStream fails the read if fewer bytes arrive than the
            // Content-Length promised.
            long contentLength = Preconditions.checkNotNull(this.responseBody).contentLength();
            this.stream = ContentLengthInputStream.obtain(this.responseBody.byteStream(), contentLength);
            this.callback.onDataReady(this.stream);
        } else {
            // A non-2xx status fails the load with an HttpException carrying the response message
            // and code.
            this.callback.onLoadFailed(new HttpException(response.message(), response.code()));
        }
    }
}
