/*
 * Tracks once-per-day events by storing today's day of year in shared preferences. The sign-in
 * check is keyed per user and only reads, with markSignDay recording the day, while the upload
 * check is shared by all users and reads and records in the same call.
 */
package com.melnotia.maimai.utils;

import com.blankj.utilcode.util.Utils;
import com.melnotia.maimai.UserSession;

import java.util.Calendar;

public class AccountUtils {

    private static final String IS_NEW_DAY_FOR_SIGN = "isNewDayForSign";
    private static final String IS_NEW_DAY_UPLOAD_LOG = "isNewDayForUploadLog";

    public static boolean isNewDayForSign() {
        String key = UserSession.getUid2() + IS_NEW_DAY_FOR_SIGN;
        int dayOfYear = SpUtils.getInt(Utils.getApp(), key, -1);
        int currentDayOfYear = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        // A missing key reads as -1, which never equals a day of year (1 to 366), so the first
        // call for a user always reports a new day.
        return dayOfYear == -1 || dayOfYear != currentDayOfYear;
    }

    public static boolean checkNewDayForUpload() {
        int dayOfYear = SpUtils.getInt(Utils.getApp(), IS_NEW_DAY_UPLOAD_LOG, -1);
        int currentDayOfYear = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        boolean ret = dayOfYear == -1 || dayOfYear != currentDayOfYear;
        // Today is written only when the day differs, so the first call on a given day returns
        // true and every later call that day returns false.
        if (ret) {
            SpUtils.putInt(Utils.getApp(), IS_NEW_DAY_UPLOAD_LOG, currentDayOfYear);
        }
        return ret;
    }

    public static void markSignDay() {
        String key = UserSession.getUid2() + IS_NEW_DAY_FOR_SIGN;
        int currentDayOfYear = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        SpUtils.putInt(Utils.getApp(), key, currentDayOfYear);
    }
}
