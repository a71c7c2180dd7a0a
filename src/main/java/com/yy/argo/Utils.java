package com.yy.argo;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Small helpers for the config client: reading a reply body and naming the app.
 */
class Utils {

    /**
     * Reads the stream to its end as UTF-8 and closes it. A null stream or a read error gives
     * what was read so far ("" for null).
     */
    static String getStringFromInputStream(InputStream is) {
        if (is == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        try {
            int n;
            while ((n = is.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (IOException ignored) {
        } finally {
            try {
                is.close();
            } catch (IOException ignored) {
            }
        }
        try {
            return out.toString("UTF-8");
        } catch (IOException e) {
            return out.toString();
        }
    }

    /**
     * The app's label as shown to the user.
     */
    static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        return String.valueOf(context.getPackageManager().getApplicationLabel(info));
    }

    static String packageName(Context context) {
        return context.getPackageName();
    }
}
