/*
 * Stores boolean flags under name_subKey, inside a preference store named from the first two
 * dot-separated parts of AppInfo.deviceId.
 */
package com.melnotia.maimai.utils;

import com.melnotia.maimai.common.storage.client.PreferenceClient;

public class PrefUtils {
    public static final String INVITE = "invite";
    public static final String TAROT = "tarot";
    public static final String ARISTOCRACY = "aristocracy";
    public static final String PERSONAL = "personal";

    public static boolean getFlag(String name, String subKey) {
        return PreferenceClient.getPref(getKeyPrefix(), name + "_" + subKey, false);
    }

    public static void setFlag(String name, String subKey, boolean value) {
        PreferenceClient.putPref(getKeyPrefix(), name + "_" + subKey, value);
    }

    private static String getKeyPrefix() {
        // AppInfo.init sets deviceId to the version name, so 2.3.1 gives the prefix 2.3 and flags
        // are kept apart per major and minor version. This needs init to have run and a value with
        // at least two parts.
        String[] split = AppInfo.deviceId.split("\\.");
        return split[0] + "." + split[1];
    }
}
