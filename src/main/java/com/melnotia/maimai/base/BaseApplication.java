/*
 * Application base class that installs MultiDex, initialises shared utilities and keeps a static
 * reference to itself. That reference lets static helpers fetch or format string resources without
 * a context, returning an empty string on any failure.
 */
package com.melnotia.maimai.base;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.blankj.utilcode.util.Utils;
import com.melnotia.log.Logger;
import com.melnotia.maimai.common.util.ActivityNavigator;
import com.melnotia.maimai.core.util.AppContext;

import io.branch.referral.BranchApp;

import java.util.Locale;

public abstract class BaseApplication extends BranchApp {


    /**
     * Set in onCreate. Before that, both static helpers fail inside their try blocks and return an
     * empty string.
     */
    private static Application application;
    public static boolean debugMode;
    public static String getStringRes(int resId) {

        try {
            return application.getString(resId);
        } catch (Throwable e) {
            Logger.error(e);
            return "";
        }

    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed in attachBaseContext, so secondary dex files are available before onCreate
        // runs.
        MultiDex.install(BaseApplication.this);
       }

    @Override
    public void onCreate() {

        super.onCreate();
        Utils.init(this);
        AppContext.init(this);
        application =this;
        debugMode = ActivityNavigator.isDebugBuild();
    }

    public static String formatString(int resid,Object... args) {

        try {
            // Locale.ENGLISH keeps numbers in ASCII digits whatever the device locale. A bad
            // format or a missing resource is logged and yields an empty string.
            return String.format(Locale.ENGLISH,application.getString(resid),args);
        } catch (Throwable e) {
            Logger.error(e);
            return "";
        }

    }

}
