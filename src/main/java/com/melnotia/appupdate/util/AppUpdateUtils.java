/*
 * Static helpers for the update flow that keep no state. One opens the app-market page for a
 * package, one decides whether a server version name is higher than the installed one, and one
 * reads the version name out of an APK file.
 */
package com.melnotia.appupdate.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.blankj.utilcode.util.Utils;
import com.blankj.utilcode.util.AppUtils;

/**
 * 更新文件帮助类
 */

public class AppUpdateUtils {

    /**
     * 跳转到市场
     *
     * @param context
     * @param packageName
     */
    public static void openMarket(Context context, String packageName) {
        Uri updateUrl = Uri.parse("market://details?id=" + packageName);
        Intent marketIntent = new Intent(Intent.ACTION_VIEW, updateUrl);
        marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Throws ActivityNotFoundException if no installed app handles market: links.
        context.startActivity(marketIntent);
    }

    /**
     * 判断服务器上下载的最新版本是否大于当前版本
     *
     * @param newVersionName 最新版本的版本名
     * @return boolean
     */
    public static boolean isNewerVersion(String newVersionName) {
        if (TextUtils.isEmpty(newVersionName)) {
            return false;
        }

        /** ---为了应对，1.0.5之类的版本名的比较--- */
        String currentVersion = AppUtils.getAppVersionName().replace(".", "");
        String newVersion = newVersionName.replace(".", "");
        try {
            if (Integer.valueOf(newVersion) > Integer.valueOf(currentVersion)) {
                return true;
            }
        } catch (NumberFormatException e) {
            // A name that is not all digits once the dots are gone, such as "1.0.5-beta", makes
            // the check answer false.
            return false;
        }
        return false;
    }


    /**
     * 获取apk的版本名
     *
     * @param apkPath apk的完整路径
     * @return apk的版本名称，如果不存在返回空字符串
     */
    public static String getApkVersionName(String apkPath) {
        PackageInfo info = Utils.getApp().getPackageManager().getPackageArchiveInfo(
                apkPath, PackageManager.GET_ACTIVITIES);
        // null means the archive could not be parsed, for example a missing file or one that is
        // not an APK, and it maps to an empty string.
        if (info != null) {
            return info.versionName;
        }
        return "";
    }
}
