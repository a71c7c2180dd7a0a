/*
 * Holds custom permission name strings: two fixed literals and one built from
 * BuildConfig.PACKAGE_NAME, so that one follows the constant's value.
 */
package com.dallevex.keke;

@SuppressWarnings("ALL")
public final class Permissions {

    /**
     * @description : 这里是APP的一些自定义权限
     */
    public static final class PermissionNames {


        public static final String USER_ZONE_ACTIVITY =
                "com.mika.alo.permission.UserZoneActivity";

        public static final String FEEDBACK_ACTIVITY =
                "com.mika.alo.permission.FeedbackActivity";


        public static final String MIPUSH_RECEIVE =
                BuildConfig.PACKAGE_NAME + ".permission.MIPUSH_RECEIVE";
    }
}
