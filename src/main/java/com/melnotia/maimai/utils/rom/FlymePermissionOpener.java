package com.melnotia.maimai.utils.rom;

import android.content.Context;
import android.content.Intent;

/**
 * Opens the Flyme security-center page of this app; falls back to the app's settings screen.
 */
public class FlymePermissionOpener {

    private FlymePermissionOpener() {
    }

    public static void goToPermissionSettings(Context context) {
        Intent intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("packageName", context.getPackageName());
        RomUtils.startOrFallback(context, intent);
    }
}
