/*
 * Builds the aristocracy page URL from the remotely configured base and compares a grade against
 * the fixed level thresholds 1 to 5.
 */
package com.melnotia.maimai.utils;

import com.melnotia.maimai.RemoteConfigManager;

public class LevelUtils {
    public static final int LEVEL_1 = 1;
    public static final int LEVEL_2 = 2;
    public static final int LEVEL_3 = 3;
    public static final int LEVEL_4 = 4;
    public static final int LEVEL_5 = 5;

    public static String getDefaultUrl() {
        return buildUrl(0);
    }

    public static String buildUrl(int groupId){
        String maimaiAristocracyUrl = RemoteConfigManager.UrlConfig.maimaiAristocracyUrl;
        // Positive group ids are shifted down by one, so groupId 3 gives "?id=2"; 0 or a negative
        // id returns the bare URL, which is what getDefaultUrl uses.
        return groupId > 0 ? maimaiAristocracyUrl + "?id=" + (groupId - 1) :
                maimaiAristocracyUrl;
    }

    public static boolean isAtLeastLevel2(int grade) {
        // Each check is inclusive, so grade 2 passes this one and the level 1 check.
        return grade >= LEVEL_2;
    }
    public static boolean isAtLeastLevel4(int grade) {
        return grade >= LEVEL_4;
    }
    public static boolean isAtLeastLevel5(int grade) {
        return grade >= LEVEL_5;
    }

    public static boolean isAtLeastLevel1(int grade) {
        return grade >= LEVEL_1;
    }

    public static boolean isAtLeastLevel3(int grade) {
        return grade >= LEVEL_3;
    }
}
