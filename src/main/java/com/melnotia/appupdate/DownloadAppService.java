/*
 * Bound Android service that downloads an APK over HTTP with OkHttp and reports progress as RxJava
 * events. Clients bind, receive a DownloadBinder, and call download or cancel on the AppDownloader
 * it returns. The Observable from download starts the request only when subscribed. The network
 * callback writes the body to savePath/fileName and emits the same DownloadItem each time its
 * whole-percent progress rises, then completes. cancel stops every call queued or running on the
 * shared client and then stops the service.
 */
package com.melnotia.appupdate;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.melnotia.log.Logger;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadAppService extends Service implements AppDownloader {
    private static final String TAG = "DownloadAppService";
    /**
     * Handed to every binding client; getService on it returns this service instance.
     */
    private final IBinder binder = new DownloadBinder();
    /**
     * Shared by all downloads started here, which is why cancel's dispatcher-wide cancel reaches
     * every one of them.
     */
    OkHttpClient httpClient = new OkHttpClient();

    public class DownloadBinder extends Binder {
        AppDownloader getService() {
            return DownloadAppService.this;
        }
    }

    @Override
    public Observable<DownloadItem> download(final DownloadItem item) {
        return Observable.create(new ObservableOnSubscribe<DownloadItem>() {
            @Override
            public void subscribe(final ObservableEmitter<DownloadItem> emitter) throws Exception {
                final Request request = new Request.Builder().url(item.url).build();
                Call call = httpClient.newCall(request);
                Logger.withTag(TAG).log("downloadTask execute call isExecuted %s",call.isExecuted());
                // The call is enqueued asynchronously through Firebase Performance's wrapper, so
                // the callbacks and the emitter calls run on OkHttp's thread, not the
                // subscriber's.
                FirebasePerfOkHttpClient.enqueue(call, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        emitter.onError(e);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        InputStream is = null;
                        byte[] buf = new byte[2048];
                        int len = 0;
                        FileOutputStream fos = null;
                        try {
                            if (!response.isSuccessful()) {
                                // The body is closed before erroring so the connection is
                                // released; no file is created for a non-2xx response.
                                response.body().close();
                                emitter.onError(new IOException("Unexpected response code " + response.code()));
                                return;
                            }
                            is = response.body().byteStream();
                            // Expected body size in bytes, used as the denominator for the
                            // percentage.
                            long total = response.body().contentLength();
                            File file = new File(item.savePath, item.fileName);
                            // Creates or overwrites the target, replacing any earlier file of the
                            // same name.
                            fos = new FileOutputStream(file);
                            long sum = 0;
                            while ((len = is.read(buf)) != -1) {
                                fos.write(buf, 0, len);
                                sum += len;
                                // Whole percent, truncated. Example: with total 10000, the first
                                // 2048-byte chunk gives 20.48, truncated to 20; with item.progress
                                // at 0 the gap is 20, so 20 is emitted.
                                int progress = (int) (sum * 1.0f / total * 100);
                                // only report when progress has grown by at least one percent
                                if (progress - item.progress >= 1) {
                                    Logger.withTag(TAG).log("downloading.... progress %s", progress);
                                    item.progress = progress;
                                    // The same mutable item is emitted every time, so subscribers
                                    // read its current progress field.
                                    emitter.onNext(item);
                                }
                            }
                            fos.flush();
                            Logger.withTag(TAG).log("downloaded");
                            // Completes only after the whole body is written and flushed; a read
                            // or write failure goes to onError instead.
                            emitter.onComplete();

                        } catch (Exception e) {
                            emitter.onError(e);
                        } finally {
                            // Close failures are swallowed so that one failing close does not stop
                            // the other stream from closing.
                            try {
                                if (is != null)
                                    is.close();
                            } catch (IOException e) {
                            }
                            try {
                                if (fos != null)
                                    fos.close();
                            } catch (IOException e) {
                            }

                        }
                    }
                });
            }
        });
    }

    @Override
    public Observable<DownloadItem> cancel(final DownloadItem item) {
        return Observable.create(new ObservableOnSubscribe<DownloadItem>() {
            @Override
            public void subscribe(final ObservableEmitter<DownloadItem> emitter) throws Exception {
                // Cancels every queued and running call on the client, not only the one for this
                // item.
                httpClient.dispatcher().cancelAll();
                emitter.onNext(item);
                emitter.onComplete();
                // Emits first, then stops; under Android's rules a service with bound clients
                // keeps running until they unbind.
                DownloadAppService.this.stopSelf();
            }
        });
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
