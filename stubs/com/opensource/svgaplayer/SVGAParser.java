// Stand-in for the SVGAPlayer library (com.opensource.svgaplayer), which no registry here serves;
// written from the app's calls only. It cannot decode SVGA files: parsing ends in onError and the
// views show nothing.
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Loads animation files from the assets or from a URL. The bytes are read, but decoding is not
 * available here, so every load reports onError on the main thread.
 */
public class SVGAParser {

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private FileDownloader fileDownloader = new FileDownloader();

    public SVGAParser(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setFileDownloader(FileDownloader fileDownloader) {
        this.fileDownloader = fileDownloader;
    }

    public void decodeFromAssets(final String name, final ParseCompletion callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    InputStream in = context.getAssets().open(name);
                    decode(in, callback);
                } catch (IOException e) {
                    fail(callback, e);
                }
            }
        }, "SVGAParser").start();
    }

    /** Reads an asset by name, as decodeFromAssets does. */
    public void parse(String assetsName, ParseCompletion callback) {
        decodeFromAssets(assetsName, callback);
    }

    public void decodeFromURL(URL url, final ParseCompletion callback) {
        fileDownloader.resume(url, new Function1<InputStream, Unit>() {
            @Override
            public Unit invoke(InputStream in) {
                decode(in, callback);
                return Unit.INSTANCE;
            }
        }, new Function1<Throwable, Unit>() {
            @Override
            public Unit invoke(Throwable error) {
                fail(callback, error);
                return Unit.INSTANCE;
            }
        });
    }

    private void decode(InputStream in, ParseCompletion callback) {
        try {
            in.close();
        } catch (IOException ignored) {
            // the stream is not used further
        }
        fail(callback, new UnsupportedOperationException("SVGA decoding is not available"));
    }

    private void fail(final ParseCompletion callback, final Throwable error) {
        if (callback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(error);
            }
        });
    }

    /** Result of a load. */
    public interface ParseCompletion {

        void onComplete(SVGAVideoEntity videoItem);

        void onError(Throwable error);
    }

    /** Fetches a URL on its own thread; the returned function cancels the download. */
    public static class FileDownloader {

        public Function0<Unit> resume(final URL url, final Function1<? super InputStream, Unit> complete,
                                      final Function1<? super Throwable, Unit> failure) {
            final boolean[] cancelled = {false};
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                        connection.setRequestMethod("GET");
                        InputStream in = connection.getInputStream();
                        if (!cancelled[0]) {
                            complete.invoke(in);
                        } else {
                            in.close();
                        }
                    } catch (Exception e) {
                        if (!cancelled[0]) {
                            failure.invoke(e);
                        }
                    }
                }
            }, "SVGADownloader").start();
            return new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    cancelled[0] = true;
                    return Unit.INSTANCE;
                }
            };
        }
    }
}
