package com.melnotia.maimai.utils;

import android.text.TextUtils;

import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.melnotia.log.Logger;
import com.melnotia.maimai.bus.EventBusHelper;
import com.melnotia.maimai.upload.FilePaths;
import com.melnotia.maimai.upload.OssManager;
import com.melnotia.maimai.upload.UploadListener;

/**
 * Uploads a local image to OSS under the path of its {@link FilePaths} type (1 avatar, 2 chat
 * image, 3 photo, 4 cover) and reports the result on the event bus as {@link UploadSuccessEvent}
 * or {@link UploadFailEvent}. Also builds the OSS image-processing suffixes for loading images.
 */
public class ImageUploadUtils {

    private static final String TAG = "ImageUploadUtils";
    private static final String OSS_PROCESS_IMAGE = "?x-oss-process=image/";
    /** Longest side, in pixels, of the chat picture thumbnails. */
    private static final int THUMBNAIL_SIZE = 300;

    private static volatile ImageUploadUtils instance;

    private ImageUploadUtils() {
    }

    public static ImageUploadUtils getInstance() {
        if (instance == null) {
            synchronized (ImageUploadUtils.class) {
                if (instance == null) {
                    instance = new ImageUploadUtils();
                }
            }
        }
        return instance;
    }

    public void uploadImage(String localPath, final int type) {
        if (TextUtils.isEmpty(localPath)) {
            Logger.withTag(TAG).warn("uploadImage without a file, type=%s", type);
            EventBusHelper.sendMessage(new UploadFailEvent(type));
            return;
        }
        OssManager.getInstance().upload(localPath, FilePaths.buildFilePath(type), new UploadListener() {
            @Override
            public void onStart(OSSAsyncTask task) {
            }

            @Override
            public void onProgress(long currentSize, long totalSize) {
            }

            @Override
            public void onSuccess(String url) {
                EventBusHelper.sendMessage(new UploadSuccessEvent(type, url));
            }

            @Override
            public void onFailure(PutObjectRequest request, Throwable throwable) {
                Logger.withTag(TAG).warn(throwable, "uploadImage failed, type=%s", type);
                EventBusHelper.sendMessage(new UploadFailEvent(type));
            }
        });
    }

    /** The url of a chat picture's thumbnail. */
    public static String appendThumbnailSuffix(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        return url + OSS_PROCESS_IMAGE + buildResizeParam(THUMBNAIL_SIZE);
    }

    /**
     * The OSS resize action that fits the image into a size x size box, keeping its aspect ratio;
     * callers append it after "?x-oss-process=image/".
     */
    public static String buildResizeParam(int size) {
        return "resize,m_lfit,w_" + size + ",h_" + size;
    }

    /** Posted when an upload has finished; url is the uploaded image. */
    public static class UploadSuccessEvent {
        public int type;
        public String url;

        public UploadSuccessEvent(int type, String url) {
            this.type = type;
            this.url = url;
        }
    }

    /** Posted when an upload could not be done. */
    public static class UploadFailEvent {
        public int type;

        public UploadFailEvent(int type) {
            this.type = type;
        }
    }
}
