/*
 * Uploads local files to OSS buckets through one lazily built client held by a singleton.
 * uploadToBucket creates a put request on an RxJava IO thread and starts it asynchronously. It
 * forwards start, progress, success and failure to an UploadListener through
 * ThreadUtils2.runOnMainThread, and the task given to onStart can later be passed to cancel.
 */
package com.melnotia.maimai.upload;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSCustomSignerCredentialProvider;
import com.alibaba.sdk.android.oss.common.utils.OSSUtils;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import com.melnotia.maimai.core.util.AppContext;
import com.melnotia.maimai.utils.ThreadUtils2;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class OssManager {
    private static final String TAG = "OssManager";
    /**
     * volatile lets the double-checked locking in getInstance see a fully built instance without
     * taking the lock on every call.
     */
    private static volatile OssManager instance;
    private OSSClient ossClient;

    private OssManager() {

    }

    /**
     * synchronized so that concurrent first calls, such as from the IO thread and the success
     * callback, build only one client; later calls reuse it.
     */
    private synchronized OSSClient getOssClient() {
        if (ossClient == null) {
            // Requests are signed inside the app by signContent, which hands the string to sign to
            // OSSUtils.sign together with the fixed key pair.
            OSSCustomSignerCredentialProvider credentialProvider = new OSSCustomSignerCredentialProvider() {
                @Override
                public String signContent(String s) {
                    return OSSUtils.sign("YOUR_ACCESS_KEY_ID", "YOUR_ACCESS_KEY_SECRET", s);
                }
            };
            ossClient = new OSSClient(AppContext.get(), BuildConfig.OSS_EDNPOINT, credentialProvider);
        }

        return ossClient;
    }

    public static OssManager getInstance() {
        if (instance == null) {
            synchronized (OssManager.class) {
                if (instance == null) {
                    instance = new OssManager();
                }
            }
        }
        return instance;
    }

    /**
     * Always sends to one fixed bucket; otherwise it is the same as uploadToBucket.
     */
    public void upload(final String filePath, final String objectKey, final UploadListener listener) {
        final String bucket = "kito-static-eu";
        uploadToBucket(bucket, filePath, objectKey, listener);
    }

    /**
     * Returns at once. The emitter never emits, so the observer-less subscribe only serves to run
     * the body on Schedulers.io.
     */
    public void uploadToBucket(final String bucket, final String filePath, final String objectKey, final UploadListener listener) {

        Observable.create(new ObservableOnSubscribe<OSSAsyncTask>() {

            @Override
            public void subscribe(ObservableEmitter<OSSAsyncTask> emitter) throws Exception {
                // filePath is the local file to read, and objectKey is the name the file gets
                // inside the bucket.
                final PutObjectRequest request = new PutObjectRequest(bucket, objectKey, filePath);

                request.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
                    @Override
                    public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                        // Each listener call is posted through ThreadUtils2.runOnMainThread and
                        // checks the listener for null there, so a null listener is allowed.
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

                OSSCompletedCallback<PutObjectRequest, PutObjectResult> callback = new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectRequest request, PutObjectResult result) {

                        // The listener receives a public URL built from the bucket and key, not
                        // the key itself.
                        final String url = getOssClient().presignPublicObjectURL(bucket, request.getObjectKey());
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
                    public void onFailure(final PutObjectRequest request, ClientException clientException, final ServiceException serviceException) {
                        ThreadUtils2.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    // The client exception is passed when it is non-null;
                                    // otherwise the service exception is passed.
                                    listener.onFailure(request, clientException != null ? clientException : serviceException);
                                }
                            }
                        });
                    }
                };

                // onStart is posted only after asyncPutObject returns, so the listener receives
                // the live task that it can hand to cancel.
                final OSSAsyncTask task = getOssClient().asyncPutObject(request, callback);
                ThreadUtils2.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onStart(task);
                        }
                    }
                });
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe();

    }

    /**
     * A null task, as when onStart has not arrived yet, is ignored.
     */
    public void cancel(OSSAsyncTask task) {
        if (task != null) {
            task.cancel();
        }

    }
}
