package com.melnotia.maimai.utils;

import android.content.Context;
import android.net.Uri;

import com.melnotia.maimai.base.TakePhotoActivity;
import com.melnotia.maimai.core.util.AppContext;

import org.devio.takephoto.app.TakePhoto;
import org.devio.takephoto.compress.CompressConfig;
import org.devio.takephoto.model.CropOptions;

import java.io.File;

/**
 * Files and options for picking, cropping and compressing images with TakePhoto.
 */
public class TakePhotoUtils {

    /** Side of the square avatar and room cover crops (as the avatar clip screen). */
    private static final int SQUARE_SIDE = 640;
    private static final int COMPRESS_MAX_PIXEL = 1280;
    private static final int COMPRESS_MAX_SIZE = 200 * 1024;

    private TakePhotoUtils() {
    }

    /**
     * A new, not yet created jpg file in the app's cache, named by the current time; callers
     * create its directory before handing it out.
     */
    public static File createImageFile() {
        Context context = AppContext.get();
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return new File(dir, "takephoto/" + System.currentTimeMillis() + ".jpg");
    }

    /** Uri of a new image file (see createImageFile) whose directory exists. */
    public static Uri createImageUri() {
        File file = createImageFile();
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        return Uri.fromFile(file);
    }

    /** Compresses every picked image before it is returned, without a progress dialog. */
    public static void enableCompress(TakePhoto takePhoto) {
        CompressConfig config = new CompressConfig.Builder()
                .setMaxPixel(COMPRESS_MAX_PIXEL)
                .setMaxSize(COMPRESS_MAX_SIZE)
                .create();
        takePhoto.onEnableCompress(config, false);
    }

    /**
     * Crop options for a pick of the given TakePhotoActivity request type: avatars and room covers
     * are cropped square, other pictures freely.
     */
    public static CropOptions getCropOptions(int requestType) {
        CropOptions.Builder builder = new CropOptions.Builder();
        if (requestType == TakePhotoActivity.REQUEST_AVATAR || requestType == TakePhotoActivity.REQUEST_ROOM_COVER) {
            builder.setAspectX(1).setAspectY(1).setOutputX(SQUARE_SIDE).setOutputY(SQUARE_SIDE);
        }
        return builder.create();
    }
}
