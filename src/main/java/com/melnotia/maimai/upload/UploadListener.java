package com.melnotia.maimai.upload;

import com.alibaba.sdk.android.oss.internal.h_2;
import com.alibaba.sdk.android.oss.model.x0;

public interface UploadListener {
    /**
     * OssManager calls onStart both directly and again through the main thread.
     */
    void onStart(h_2 task);

    void onProgress(long currentSize, long totalSize);

    void onSuccess(String objectKey);

    /**
     * throwable is the client exception when there is one, otherwise the service exception.
     */
    void onFailure(x0 request, Throwable throwable);
}
