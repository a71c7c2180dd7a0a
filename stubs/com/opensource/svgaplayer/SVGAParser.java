// Stand-in for the SVGAPlayer library (com.opensource.svgaplayer), which no registry here serves;
// written from the app's calls only. It does not decode the SVGA format: a file that is read becomes
// a plain placeholder, which a view shows for a fixed time per loop.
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
 * Loads animation files from the assets or from a URL and reports on the main thread: onComplete
 * with the file read, onError when it cannot be read or is empty.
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

    private void decode(InputStream in, final ParseCompletion callback) {
        int count = 0;
        try {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                count += n;
            }
            in.close();
        } catch (IOException e) {
            fail(callback, e);
            return;
        }
        if (count == 0) {
            fail(callback, new IOException("empty animation file"));
            return;
        }
        final SVGAVideoEntity entity = new SVGAVideoEntity(count);
        if (callback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onComplete(entity);
                }
            });
        }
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
