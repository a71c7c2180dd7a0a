/*
 * Installs a downloaded APK through the app's package-name-plus-".fileprovider" authority.
 */
package com.melnotia.appupdate;

import com.blankj.utilcode.util.Utils;

import java.io.File;

public class ApkInstaller {
    public void installApk(File file) {
        com.melnotia.appupdate.util.ApkInstaller.installApk(file, Utils.getApp().getPackageName() + ".fileprovider");
    }
}
