/*
 * Receives OssManager upload events. onSuccess gets the public URL that OssManager builds for the
 * object, and onFailure gets the client or service exception.
 */
package com.melnotia.maimai.upload;

import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;

public interface UploadListener {
    void onStart(OSSAsyncTask task);

    void onProgress(long currentSize, long totalSize);

    void onSuccess(String objectKey);

    void onFailure(PutObjectRequest request, Throwable throwable);
}
