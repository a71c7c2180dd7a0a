package com.melnotia.maimai.utils.rom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.melnotia.maimai.common.util.ActivityNavigator;

import java.lang.reflect.Method;

/**
 * Tells which vendor ROM the device runs, for the ROMs whose permission screens differ from the
 * stock settings (MIUI, Flyme, EMUI, 360).
 */
public class RomUtils {

    private RomUtils() {
    }

    public static boolean isMiui() {
        return !TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name"));
    }

    public static boolean isFlyme() {
        return Build.DISPLAY != null && Build.DISPLAY.toLowerCase().contains("flyme");
    }

    public static boolean isHuawei() {
        return Build.MANUFACTURER != null && Build.MANUFACTURER.toLowerCase().contains("huawei");
    }

    public static boolean isQikuDevice() {
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        return manufacturer.contains("qiku") || manufacturer.contains("360");
    }

    /** Reads an android.os.SystemProperties value; "" when it is unset or cannot be read. */
    private static String getSystemProperty(String key) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class);
            Object value = get.invoke(null, key);
            return value == null ? "" : value.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Starts a ROM-specific settings screen; when the ROM does not have it, opens the app's
     * standard settings screen instead.
     */
    static void startOrFallback(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            ActivityNavigator.openAppSettings(context);
        }
    }
}
