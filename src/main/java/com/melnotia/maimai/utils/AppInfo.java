/*
 * Collects device and build details into static fields that other code reads. init fills the
 * version fields and an identifier on the calling thread, then resolves the distribution channel
 * on an io thread and hands it to the callback on success. The channel and the identifier are
 * first looked up in AppState, so once a value is stored there it is reused instead of scanning
 * the APK or querying the system again.
 */
package com.melnotia.maimai.utils;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.blankj.utilcode.util.ThreadUtils;
import com.melnotia.log.Logger;
import com.melnotia.maimai.AppState;
import com.melnotia.maimai.core.util.AppContext;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class AppInfo {
    private static final String DEFAULT_CHANNEL = "default";
    public  static String deviceId = "";
    public static String uniqueId = "";
    public static String channel = DEFAULT_CHANNEL;
    /** The app's version name and version code, read in init. */
    public static String versionName = "";
    public static String versionCode = "";

    // Reads the channel from an "alo_channel_<name>" entry inside the installed APK
    public static String getChannel() {

        // With no channel in AppState, the APK is opened as a zip and scanned for the first entry
        // whose name contains alo_channel. The third underscore-separated part becomes the
        // channel, so an entry named alo_channel_store gives store.
        if (AppState.channel.get() == null) {
            String channelName = DEFAULT_CHANNEL;
            ZipFile zipFile = null;
            try {
                String path = AppContext.get().getApplicationInfo().sourceDir;
                zipFile = new ZipFile(path);
                Enumeration enumeration = zipFile.entries();
                while (enumeration.hasMoreElements()) {
                    String name = ((ZipEntry) enumeration.nextElement()).getName();
                    if (name.contains("alo_channel")) {
                        channelName = name;
                        break;
                    }
                }
            } catch (Exception e) {
                // Errors opening or reading the APK are printed, and the name falls back to
                // default.
                e.printStackTrace();
            } finally {
                if (zipFile != null) {
                    try {
                        zipFile.close();
                    } catch (IOException ignored) {
                    }
                }
            }
            String[] split = channelName.split("_");
            // If no entry matched, default splits into a single part, so channel keeps its current
            // value.
            if (split.length >= 3) {
                channel = split[2];
            }
        } else {
            channel = AppState.channel.get();
        }

        return channel;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    /**
     * Tries three sources in order: the id cached in AppState, then ANDROID_ID on API 29 and
     * above, then the telephony device id when READ_PHONE_STATE is granted. The second source is
     * saved to AppState only when it is non-empty, while the third is saved as returned.
     */
    private static String getUniqueId() {
        String devId = AppState.deviceId.get();
        if (!TextUtils.isEmpty(devId)) {
            uniqueId = devId;
            return uniqueId;
        }

        if (Build.VERSION.SDK_INT >= 29) {
            uniqueId = Settings.System.getString(AppContext.get().getContentResolver(), Settings.Secure.ANDROID_ID);
            if (!TextUtils.isEmpty(uniqueId)) {
                AppState.deviceId.set(uniqueId);
                return uniqueId;
            }
        }
        if (ContextCompat.checkSelfPermission(AppContext.get(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            uniqueId = com.blankj.utilcode.util.PhoneUtils.getDeviceId();
            AppState.deviceId.set(uniqueId);
        }

        return uniqueId;
    }

    public static String getOsVersion() {
        return "Android " + com.blankj.utilcode.util.DeviceUtils.getSDKVersionName();
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static void init(KeyValueCallback<Integer, String> callback) {
        // deviceId is filled with the app's version name, and PrefUtils splits it on dots to build
        // its key prefix.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = com.blankj.utilcode.util.AppUtils.getAppVersionName();
        }
        if (TextUtils.isEmpty(versionName)) {
            versionName = com.blankj.utilcode.util.AppUtils.getAppVersionName();
            versionCode = String.valueOf(com.blankj.utilcode.util.AppUtils.getAppVersionCode());
        }

        // Any failure in the identifier lookup is logged rather than thrown, so the channel task
        // below still starts.
        try {
            if (TextUtils.isEmpty(uniqueId)) {
                uniqueId = getUniqueId();
            }
        } catch (SecurityException e) {
            Logger.log(e);
        } catch (Exception e) {
            Logger.log(e);
        }
        // The APK scan runs on an io thread, and onSuccess passes code 1000 with the resolved
        // channel to the callback when one is given.
        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<Object>() {
            @Override
            public Object doInBackground() throws Throwable {
                getChannel();
                return null;
            }

            @Override
            public void onSuccess(Object o) {
                if (callback != null) {
                    callback.accept(1000, channel);
                }
            }
        });
    }

}
