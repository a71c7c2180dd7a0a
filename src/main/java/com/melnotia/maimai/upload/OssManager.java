package com.melnotia.maimai.upload;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.c_2;
import com.alibaba.sdk.android.oss.common.h.d_2;
import com.alibaba.sdk.android.oss.common.utils.OSSUtils;
import com.alibaba.sdk.android.oss.e.a_2;
import com.alibaba.sdk.android.oss.e.b_2;
import com.alibaba.sdk.android.oss.internal.h_2;
import com.alibaba.sdk.android.oss.model.x0;
import com.alibaba.sdk.android.oss.model.y0;

import com.melnotia.maimai.core.app.AppContext;
import com.melnotia.maimai.utils.ThreadUtils2;

import io.reactivex.w;
import io.reactivex.x;
import io.reactivex.y;

public class OssManager {
    private static final String TAG = "OssManager";
    /**
     * volatile is required for the double-checked locking, so no thread sees a partly built
     * instance.
     */
    private static volatile OssManager instance;
    private c_2 ossClient;

    private OssManager() {

    }

    /**
     * synchronized so that concurrent first uploads build only one client.
     */
    private synchronized c_2 getOssClient() {
        if (ossClient == null) {
            d_2 credentialProvider = new d_2() {
                @Override
                public String a(String s) {
                    return OSSUtils.c("YOUR_ACCESS_KEY_ID", "YOUR_ACCESS_KEY_SECRET", s);
                }
            };
            ossClient = new c_2(AppContext.getContext(), BuildConfig.OSS_EDNPOINT, credentialProvider);
        }

        return ossClient;
    }

    public static OssManager getInstance() {
        if (instance == null) {
            synchronized (OssManager.class) {
                // Checked again inside the lock because another thread may have created the
                // instance while this one waited.
                if (instance == null) {
                    instance = new OssManager();
                }
            }
        }
        return instance;
    }

    /**
     * Always uploads to the fixed bucket "kito-static-eu".
     */
    public void upload(final String filePath, final String objectKey, final UploadListener listener) {
        final String bucket = "kito-static-eu";
        uploadToBucket(bucket, filePath, objectKey, listener);
    }

    /**
     * Returns without waiting for the upload. Results reach the caller only through the listener,
     * which may be null.
     */
    public void uploadToBucket(final String bucket, final String filePath, final String objectKey, final UploadListener listener) {

        w.a(new y<h_2>() {

            @Override
            public void a(x<h_2> emitter) throws Exception {
                final x0 request = new x0(bucket, objectKey, filePath);

                request.a(new b_2<x0>() {
                    @Override
                    public void a(x0 request, long currentSize, long totalSize) {
                        // Progress is posted to the main thread, and the listener is checked for
                        // null there because it is optional.
                        ThreadUtils2.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onProgress(currentSize, totalSize);
                                }
                            }
                        });

                    }
                });

                a_2<x0, y0> callback = new a_2<x0, y0>() {
                    @Override
                    public void a(x0 request, y0 result) {

                        // onSuccess receives this derived string, not the objectKey argument.
                        final String url = getOssClient().b(bucket, request.g());
                        ThreadUtils2.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onSuccess(url);
                                }
                            }
                        });
                    }

                    @Override
                    public void a(final x0 request, ClientException clientException, final ServiceException serviceException) {
                        ThreadUtils2.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    // clientException takes precedence. serviceException is passed
                                    // only when clientException is null.
                                    listener.onFailure(request, clientException != null ? clientException : serviceException);
                                }
                            }
                        });
                    }
                };

                final h_2 task = getOssClient().a(request, callback);
                if (listener != null) {
                    listener.onStart(task);
                }
                ThreadUtils2.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onStart(task);
                        }
                    }
                });
            }
        }).c(io.reactivex.r0.a_2.b()).E();

    }

    /**
     * A null task is ignored, so cancel can be called before any task exists.
     */
    public void cancel(h_2 task) {
        if (task != null) {
            task.a();
        }

    }
}
