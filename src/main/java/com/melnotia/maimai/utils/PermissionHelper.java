/*
 * Wraps runtime permission requests for activities, framework fragments and support fragments, and
 * opens ROM-specific permission settings. A request stores its callback and request code in static
 * fields and calls onGranted at once when everything is already granted. Otherwise it asks the
 * platform only for the denied permissions. The host's permission-result handler has to pass the
 * result to onRequestPermissionsResult, which then calls onGranted or onDenied. hasPermissions and
 * hasPermission report granted below Android M.
 */
package com.melnotia.maimai.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import com.blankj.utilcode.util.Utils;

import java.util.ArrayList;
import java.util.List;

import com.melnotia.maimai.common.util.ActivityNavigator;
import com.melnotia.maimai.utils.rom.AppSettingsOpener;
import com.melnotia.maimai.utils.rom.FlymePermissionOpener;
import com.melnotia.maimai.utils.rom.QikuPermissionOpener;
import com.melnotia.maimai.utils.rom.RomUtils;
import com.melnotia.maimai.utils.rom.SettingsPermissionHelper;

import tv.master.common.R;

public class PermissionHelper {

    public static int permissionState;
    /**
     * Only one request can be pending at a time: a new request overwrites the code and callback of
     * any earlier one still waiting for its result.
     */
    private static int pendingRequestCode = -1;
    private static PermissionCallback pendingCallback;

    public interface PermissionCallback {
        void onGranted();
        void onDenied();
    }

    public static void requestActivityPermissions(Activity activity, int requestCode, String[] permissions, PermissionCallback callback) {
        requestPermissionsInternal(activity, requestCode, permissions, callback);
    }

    /**
     * A fragment resolves to its host activity, and any other caller is cast to Activity, which
     * checkCaller has already checked.
     */
    private static Context getCallerContext(Object caller) {
        if (caller instanceof Fragment) {
            return ((Fragment) caller).getActivity();
        } else if (caller instanceof android.support.v4.app.Fragment) {
            return ((android.support.v4.app.Fragment) caller).getActivity();
        } else {
            return (Activity) caller;
        }
    }

    public static void requestFragmentPermissions(Fragment fragment, int requestCode, String[] permissions, PermissionCallback callback) {
        requestPermissionsInternal(fragment, requestCode, permissions, callback);
    }

    public static void requestSupportFragmentPermissions(android.support.v4.app.Fragment fragment, int requestCode, String[] permissions, PermissionCallback callback) {
        requestPermissionsInternal(fragment, requestCode, permissions, callback);
    }

    @TargetApi(23)
    private static void requestPermissionsInternal(Object caller, int requestCode, String[] permissions, PermissionCallback callback) {
        // Validation comes first, so an invalid caller throws before the callback is stored.
        checkCaller(caller);

        pendingCallback = callback;

        // When everything is already granted, the callback fires synchronously before this method
        // returns, and no request code is stored.
        if (hasPermissions(getCallerContext(caller), permissions)) {
            if (pendingCallback != null) {
                pendingCallback.onGranted();
            }
        } else {
            List<String> missingPermissions = getDeniedPermissions(getCallerContext(caller), permissions);
            // If the check failed but no permission is listed as denied, nothing is requested and
            // the callback is never called.
            if (missingPermissions.size() > 0) {
                pendingRequestCode = requestCode;
                if (caller instanceof Activity) {
                    ((Activity) caller).requestPermissions(
                            missingPermissions.toArray(new String[missingPermissions.size()]), requestCode);
                } else if (caller instanceof Fragment) {
                    ((Fragment) caller).requestPermissions(
                            missingPermissions.toArray(new String[missingPermissions.size()]), requestCode);
                } else if (caller instanceof android.support.v4.app.Fragment) {
                    ((android.support.v4.app.Fragment) caller).requestPermissions(
                            missingPermissions.toArray(new String[missingPermissions.size()]), requestCode);
                } else {
                    pendingRequestCode = -1;
                }
            }
        }
    }

    private static List<String> getDeniedPermissions(Context context, String... permissions) {
        List<String> requestList = new ArrayList<>();
        try {
            for (String permission : permissions) {
                // A RuntimeException from the permission check stops the loop, shows a toast and
                // returns the permissions found so far.
                if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED) {
                    requestList.add(permission);
                }
            }
        } catch (RuntimeException e) {
            ToastUtils.show(R.string.authority_need);
        }
        return requestList;
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions,
                                                   int[] grantResults) {
        // Results with another request code are ignored, but the callback slot is cleared below in
        // every case, so a later result with the matching code reaches no callback.
        if (pendingRequestCode != -1 && requestCode == pendingRequestCode) {
            // A cancelled permission dialog delivers an empty grantResults array, which is treated
            // as denied.
            if (allGranted(grantResults)) {
                if (pendingCallback != null) {
                    pendingCallback.onGranted();
                }
            } else {
                if (pendingCallback != null) {
                    pendingCallback.onDenied();
                }
            }
        }
        pendingCallback = null;
    }

    /**
     * An empty array counts as not granted.
     */
    private static boolean allGranted(int[] grantResults) {
        if (grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private static void checkCaller(Object caller) {
        if (caller == null) {
            throw new NullPointerException("Activity or Fragment should not be null");
        }
        boolean isActivityCaller = caller instanceof Activity;
        boolean isSupportFragmentCaller = caller instanceof android.support.v4.app.Fragment;
        boolean isFragmentCaller = caller instanceof Fragment;
        // A support fragment is not a framework Fragment, so all three types have to be checked.
        if (!isActivityCaller && !isSupportFragmentCaller && !isFragmentCaller) {
            throw new IllegalArgumentException("Caller must be an Activity or a Fragment");
        }
    }

    public static boolean hasPermissions(Context context, String... perissions) {
        // Below API 23 permissions are granted at install time, so this returns true without
        // checking.
        if (!PermissionHelper.needsRuntimePermission()) {
            return true;
        }
        try {
            for (String permission : perissions) {
                if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED) {
                    return false;
                }
            }
            return true;
        } catch (RuntimeException e) {
            ToastUtils.show(R.string.authority_need);
            return false;
        }
    }


    public static boolean needsRuntimePermission() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static void goToPermissionSettings(Context context) {
        // The ROM checks run in this order and the first match wins; a device that matches none
        // gets the standard app settings screen.
        if (RomUtils.isMiui()) {
            SettingsPermissionHelper.goToPermissionSettings(context);
        } else if (RomUtils.isFlyme()) {
            FlymePermissionOpener.goToPermissionSettings(context);
        } else if (RomUtils.isHuawei()){
            AppSettingsOpener.goToPermissionSettings(context);
        } else if (RomUtils.isQikuDevice()) {
            QikuPermissionOpener.goToPermissionSettings(context);
        } else {
            ActivityNavigator.openAppSettings(context);
        }
    }

    public static boolean hasPermission(String permission) {
        if (!PermissionHelper.needsRuntimePermission()) {
            return true;
        }
        try {
            // Uses the application context, so no activity is needed; any value other than
            // PERMISSION_DENIED counts as granted, and a RuntimeException counts as not granted
            // without the toast that hasPermissions shows.
            return ContextCompat.checkSelfPermission(Utils.getApp(), permission) != PackageManager.PERMISSION_DENIED;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
