package com.melnotia.maimai.utils.rom;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Opens the EMUI permission manager; falls back to the app's settings screen.
 */
public class AppSettingsOpener {

    private AppSettingsOpener() {
    }

    public static void goToPermissionSettings(Context context) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.huawei.systemmanager",
                "com.huawei.permissionmanager.ui.MainActivity"));
        RomUtils.startOrFallback(context, intent);
    }
}
