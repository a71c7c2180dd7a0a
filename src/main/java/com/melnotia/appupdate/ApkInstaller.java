package com.melnotia.appupdate;

import com.blankj.utilcode.util.Utils;
import com.melnotia.appupdate.util.ApkInstallUtils;

import java.io.File;

public class ApkInstaller {
    public void installApk(File file) {
        ApkInstallUtils.installApk(file, Utils.e().getPackageName() + ".fileprovider");
    }
}
