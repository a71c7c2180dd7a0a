/*
 * Starts the system package installer for an APK on disk. Each install method turns a path into a
 * File, returns quietly if that file does not exist, and then starts the Intent built by
 * getInstallIntent. It starts the Intent either from the application context or from an Activity
 * for a result. getInstallIntent picks the URI form by platform level: a plain file URI before API
 * 24, and a FileProvider content URI with a read grant from API 24 on.
 */
package com.melnotia.appupdate.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.blankj.utilcode.util.Utils;
import com.blankj.utilcode.util.FileUtils;

import java.io.File;

public final class ApkInstaller {

    /**
     * Blocks creating an instance, even by reflection, since every member is static.
     */
    private ApkInstaller() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 获取安装App的意图
     *
     * @param file 文件
     * @return intent
     */
    public static Intent getInstallIntent(final File file, String authority) {
        // A null file gives a null Intent rather than an exception.
        if (file == null) return null;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri data;
        if (Build.VERSION.SDK_INT < 24) {
            data = Uri.fromFile(file);
        } else {
            // setFlags replaces all flags, so it must run before the addFlags below; the read
            // grant lets the installer open the content URI.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // getUriForFile throws IllegalArgumentException if the file lies outside the paths set
            // up for this authority's provider.
            data = FileProvider.getUriForFile(Utils.getApp(), authority, file);
        }
        intent.setDataAndType(data, "application/vnd.android.package-archive");
        // NEW_TASK is needed because installApk starts the activity from the application context,
        // not from an Activity.
        return intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /**
     * 安装App
     *
     * @param file 文件
     */
    public static void installApk(final File file, String authority) {
        // A missing file is ignored, and no error reaches the caller.
        if (!FileUtils.isFileExists(file)) return;
        Utils.getApp().startActivity(getInstallIntent(file, authority));
    }

    /**
     * 安装App
     *
     * @param filePath 文件路径
     */
    public static void installApk(final String filePath, String authority) {
        installApk(FileUtils.getFileByPath(filePath), authority);
    }

    /**
     * 安装App
     *
     * @param activity    activity
     * @param filePath    文件路径
     * @param authority 占位符对应Manifest中定义的provider中的authorities属性
     * @param requestCode
     */
    public static void installForResult(final Activity activity, final String filePath, String authority, final int requestCode) {
        installForResult(activity, FileUtils.getFileByPath(filePath), authority, requestCode);
    }

    /**
     * 安装App
     *
     * @param activity    activity
     * @param file        文件
     * @param authority 占位符对应Manifest中定义的provider中的authorities属性
     * @param requestCode
     */
    public static void installForResult(final Activity activity, final File file, String authority, final int requestCode) {
        if (!FileUtils.isFileExists(file)) return;
        activity.startActivityForResult(getInstallIntent(file, authority), requestCode);
    }

}
