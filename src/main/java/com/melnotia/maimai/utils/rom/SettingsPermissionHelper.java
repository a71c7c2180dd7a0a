package com.melnotia.maimai.utils.rom;

import android.content.Context;
import android.content.Intent;

/**
 * Opens the MIUI permission editor for this app; falls back to the app's settings screen when
 * the editor cannot be started.
 */
public class SettingsPermissionHelper {

    private SettingsPermissionHelper() {
    }

    public static void goToPermissionSettings(Context context) {
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.putExtra("extra_pkgname", context.getPackageName());
        RomUtils.startOrFallback(context, intent);
    }
}
