/*
 * Forwards navigation and logout requests from the login module to the component registered as
 * AppComponent on the CC component bus, which names the target only by strings. Each method builds
 * a call with a fixed action name and the caller's context, then runs it synchronously with
 * call(). The returned CCResult is not read, so callers get no sign of whether AppComponent
 * handled the action.
 */
package com.melnotia.maimai.login.component;

import android.content.Context;

import com.billy.cc.core.component.CC;

public class AppNavigator {

    public static void openPrivacyPage(Context context) {
        CC.obtainBuilder("AppComponent")
                .setActionName("AppOpenPrivacyPage")
                .setContext(context)
                .build()
                .call();
    }

    public static void openNewUserPage(Context context) {
        CC.obtainBuilder("AppComponent")
                .setActionName("AppNewUser")
                .setContext(context)
                .build()
                .call();
    }
    public static void openServicePage(Context context) {
        CC.obtainBuilder("AppComponent")
                .setActionName("AppOpenServicePage")
                .setContext(context)
                .build()
                .call();
    }

    public static void logout(Context context) {
        CC.obtainBuilder("AppComponent")
                .setActionName("AppLogout")
                .setContext(context)
                .build()
                .call();
    }

    public static void goHomePage(Context context) {
        CC.obtainBuilder("AppComponent")
                .setActionName("AppGoHomePage")
                .setContext(context)
                .build()
                .call();
    }
}
