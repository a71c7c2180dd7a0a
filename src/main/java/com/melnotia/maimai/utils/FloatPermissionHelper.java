package com.melnotia.maimai.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * The "draw over other apps" permission that the room float window needs. From Android 6 on it
 * is granted on the system overlay screen; on older systems only some ROMs restrict it, on their
 * own permission screens.
 */
public class FloatPermissionHelper {

    private static volatile FloatPermissionHelper instance;

    private FloatPermissionHelper() {
    }

    public static FloatPermissionHelper getInstance() {
        if (instance == null) {
            synchronized (FloatPermissionHelper.class) {
                if (instance == null) {
                    instance = new FloatPermissionHelper();
                }
            }
        }
        return instance;
    }

    public boolean hasPermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context);
        }
        return true;
    }

    /** Opens the screen where the user grants the permission; the caller checks again on resume. */
    public void requestPermission(Activity activity) {
        if (activity == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + activity.getPackageName()));
            try {
                activity.startActivity(intent);
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        PermissionHelper.goToPermissionSettings(activity);
    }
}
