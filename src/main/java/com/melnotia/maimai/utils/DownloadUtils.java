/*
 * Hands a URL to the system DownloadManager, which saves the file in the public Downloads folder
 * and shows a notification while the download runs and after it completes.
 */
package com.melnotia.maimai.utils;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.blankj.utilcode.util.Utils;

public class DownloadUtils {
    public static void download(@Nullable String url) {
        if (TextUtils.isEmpty(url)) return;
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

        // The file name is the text after the last slash, so /files/app.apk gives app.apk, and any
        // query string after that slash becomes part of the name.
        String fileName = url.substring(url.lastIndexOf("/") + 1, url.length());
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        DownloadManager downloadManager = (DownloadManager) Utils.getApp().getSystemService(Context.DOWNLOAD_SERVICE);
        downloadManager.enqueue(request);

    }
}
