/*
 * Computes directory paths under external storage once and caches them in static fields; the
 * mix-music directory is the download directory plus "/mixmusic".
 */
package com.melnotia.maimai;

import android.os.Environment;

import com.melnotia.maimai.utils.StringUtils;

public class DownloadPaths {
    public static  final String downloadDirName = "/keke/download";
    public static  final String mixMusicDirName = "/mixmusic";

    private static String cachedDownloadDir;
    private static String cachedMixMusicDir;
    public static String getDownloadDir() {
        String downloadPath = cachedDownloadDir;
        if(StringUtils.isEmpty(downloadPath)){
            downloadPath=Environment.getExternalStorageDirectory().getAbsolutePath() + downloadDirName;
            cachedDownloadDir = downloadPath;
        }
        return downloadPath;
    }
    public static String getMixMusicDir() {
        String path = cachedMixMusicDir;
        if(StringUtils.isEmpty(path)){
            // For a storage root of /sdcard this gives /sdcard/keke/download/mixmusic; only the
            // string is built, and no directory is created.
            path=getDownloadDir() + mixMusicDirName;
            cachedMixMusicDir =path;
        }
        return path;
    }

    public static  final String tempFileSuffix = ".tmp";
}
