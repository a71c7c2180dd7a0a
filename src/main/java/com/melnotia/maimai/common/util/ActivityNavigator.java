package com.melnotia.maimai.common.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;

import com.dallevex.keke.BuildConfig;
import com.melnotia.maimai.AppState;
import com.melnotia.maimai.core.util.AppContext;

import java.util.List;

/**
 * Build/environment flags (debug build, the debug-mode switch, main process) and a few
 * navigations to system screens.
 */
public class ActivityNavigator {

    /** The home screen while it is alive; HomePageActivity sets it in onCreate and clears it in onDestroy. */
    private static Activity host;

    private ActivityNavigator() {
    }

    /** True only for a debug build; a release build is never a debug build. */
    public static boolean isDebugBuild() {
        return BuildConfig.DEBUG;
    }

    /** State of the debug-mode switch (About and login debug panels). */
    public static boolean isDebugMode() {
        return AppState.debugMode.get();
    }

    /** Debug build with the debug-mode switch on: test environment, verbose logging, web debugging. */
    public static boolean isDebug() {
        return isDebugBuild() && isDebugMode();
    }

    /**
     * Application setup runs only in the app's main process; other processes (for example the
     * one reaching preferences through StorageProvider) skip it.
     */
    public static boolean canStart(Application application) {
        return isMainProcess();
    }

    public static boolean isMainProcess() {
        Context context = AppContext.get();
        String processName = getProcessName(context);
        return processName == null || processName.equals(context.getPackageName());
    }

    private static String getProcessName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }

    public static void setHost(Activity activity) {
        host = activity;
    }

    /** Starts the given activity as the root of a new task, closing the current screens. */
    public static void navigateTo(Activity activity, Class<?> target) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, target);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    public static void openNotificationSettings(Context context) {
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent = appDetailsIntent(context);
        }
        startSafely(context, intent);
    }

    public static void openAppSettings(Context context) {
        startSafely(context, appDetailsIntent(context));
    }

    private static Intent appDetailsIntent(Context context) {
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
    }

    private static void startSafely(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void copyToClipboard(CharSequence text) {
        ClipboardManager cm = (ClipboardManager) AppContext.get().getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            cm.setPrimaryClip(ClipData.newPlainText(null, text));
        }
    }
}
