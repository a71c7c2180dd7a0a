/*
 * Tells whether the device's Build.MODEL matches one fixed model name, ignoring case.
 */
package com.melnotia.maimai.notify;

import android.os.Build;

public class DeviceChecker {
    public static boolean isOppoR7sm(){
        return Build.MODEL.equalsIgnoreCase("OPPO R7sm");
    }
}
