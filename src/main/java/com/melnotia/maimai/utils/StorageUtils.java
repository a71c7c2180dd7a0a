package com.melnotia.maimai.utils;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.blankj.utilcode.util.UriUtils;

import java.io.File;

/**
 * Local file paths of picked or captured images.
 */
public class StorageUtils {

    private StorageUtils() {
    }

    /** The file path behind a file:// or content:// uri, or null when it has none. */
    public static String getPathFromUri(Activity activity, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        File file = UriUtils.uri2File(uri);
        return file == null ? null : file.getAbsolutePath();
    }

    /**
     * The file path of an image given either as a plain path or as a uri string; null for an
     * empty one.
     */
    public static String getStoragePath(Context context, String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        Uri uri = Uri.parse(path);
        if (uri.getScheme() == null) {
            return path;
        }
        File file = UriUtils.uri2File(uri);
        return file == null ? null : file.getAbsolutePath();
    }
}
