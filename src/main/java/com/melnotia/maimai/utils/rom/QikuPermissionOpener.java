package com.melnotia.maimai.utils.rom;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Opens the 360 security app's entry for this app; falls back to the app's settings screen.
 */
public class QikuPermissionOpener {

    private QikuPermissionOpener() {
    }

    public static void goToPermissionSettings(Context context) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.qihoo360.mobilesafe",
                "com.qihoo360.mobilesafe.ui.index.AppEnterActivity"));
        intent.putExtra("packageName", context.getPackageName());
        RomUtils.startOrFallback(context, intent);
    }
}
