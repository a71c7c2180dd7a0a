/*
 * Sets up locale, third-party SDKs and app modules when the process starts, and tracks activity
 * visibility for a floating room window. attachBaseContext wraps the base context with the locale
 * settings before anything else runs. onCreate stops early when ActivityNavigator.canStart
 * refuses. Otherwise it initialises services in a fixed order, including AppBootstrap's
 * synchronous and background setup, then installs the lifecycle callbacks and a global RxJava
 * error handler. The lifecycle callbacks keep startedActivityCount and currentActivityName in
 * static fields and post floating-window events on the bus as activities start and stop.
 */
package com.melnotia.maimai;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.melnotia.log.Logger;
import com.melnotia.maimai.base.BaseApplication;
import com.melnotia.maimai.common.util.ActivityNavigator;
import com.melnotia.maimai.bus.EventBusHelper;
import com.melnotia.maimai.firebase.FirebaseManager;
import com.melnotia.maimai.component.ComponentActions;
import com.melnotia.maimai.net.http.CertConfigVerifier;
import com.melnotia.maimai.net.http.StethoUtils;
import com.melnotia.maimai.net.model.jce.RoomInfo;
import com.melnotia.maimai.ui.widget.window.FloatWindowEvents;
import com.melnotia.maimai.utils.AppInfo;
import com.melnotia.maimai.utils.StringUtils;
import com.melnotia.maimai.utils.LocaleManager;
import com.melnotia.maimai.utils.keeplive.KeepLiveManager;
import com.melnotia.maimai.utils.roomManager.RoomManagerUtils;

import com.billy.cc.core.component.CC;
import com.liulishuo.filedownloader.FileDownloader;

import io.branch.referral.Branch;
import io.reactivex.exceptions.UndeliverableException;
import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;

import me.jessyan.autosize.AutoSizeConfig;
import me.jessyan.autosize.DefaultAutoAdaptStrategy;

public class KitoApplication extends BaseApplication {
    private static final String TAG = "KitoApplication";

    /**
     * Incremented on each activity start and decremented on each stop; zero or below means no
     * activity of this app is currently started.
     */
    public static int startedActivityCount = 0;
    /**
     * Class name of the last resumed activity; empty until the first resume.
     */
    public static String currentActivityName = "";

    private static boolean initialized = false;

    private void registerLifecycleCallbacks() {
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

            @Override
            public void onActivityResumed(Activity activity) {
                Logger.withTag(TAG).info("ActivityLifecycle [onActivityResumed]. activity= %s", activity.toString());
                currentActivityName = activity.getClass().getName();
            }

            @Override
            public void onActivityPaused(Activity activity) {
                Logger.withTag(TAG).info("ActivityLifecycle [onActivityPaused]. activity= %s", activity.toString());
            }

            @Override
            public void onActivityStopped(Activity activity) {
                Logger.withTag(TAG).info("ActivityLifecycle [onActivityStopped]. activity= %s", activity.toString());

                // When the last started activity stops, and there is owner info, a current room and
                // AppState.currentRoomId is above zero, room status is posted for the floating
                // window.
                startedActivityCount--;
                // The count is lowered before this check: with one started activity it goes from 1
                // to 0 on stop, so the room check runs.
                if (startedActivityCount <= 0 && RoomManagerUtils.getCurrentOwnerInfo() != null && AppState.currentRoomId > 0) {
                    RoomInfo roomInfo = AppState.currentRoom;
                    // The avatar falls back to the room cover: a null or empty owner sAvatar is
                    // replaced by sCoverUrl, and with no current room nothing is posted.
                    String avator = "";
                    if (roomInfo != null && roomInfo.tOwnerInfo != null) {
                        avator = roomInfo.tOwnerInfo.sAvatar;
                    }

                    if (StringUtils.isEmpty(avator) && roomInfo != null) {
                        avator = roomInfo.sCoverUrl;
                    }

                    if (roomInfo != null) {
                        EventBusHelper.sendMessage(new FloatWindowEvents.RoomStatusEvent(avator, roomInfo.sName, roomInfo.iUsrNum, roomInfo.lNo, roomInfo.lUid));
                    }
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                startedActivityCount++;
                // Every activity start posts ExitRoomEvent, the counterpart of the RoomStatusEvent
                // posted when the last activity stops.
                EventBusHelper.sendMessage(new FloatWindowEvents.ExitRoomEvent());
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                Logger.withTag(TAG).info("ActivityLifecycle [onActivityDestroyed]. activity= %s", activity.toString());

            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                Logger.withTag(TAG).info("ActivityLifecycle [onActivityCreated]. activity= %s", activity.toString());

            }
        });


    }

    /**
     * Errors RxJava can't deliver to a subscriber are logged as warnings rather than passed to the
     * thread's uncaught-exception handler. An UndeliverableException is first unwrapped to its
     * cause.
     */
    private static void setupRxErrorHandler() {
        RxJavaPlugins.setErrorHandler((Consumer<Throwable>) e -> {
            if (e instanceof UndeliverableException) {
                e = e.getCause();
            }
            Logger.withTag(TAG).warn("Undeliverable exception received" + e);

        });
    }


    public static void stopKeepLive() {
        KeepLiveManager.getInstance().start();
    }


    @Override
    protected void attachBaseContext(Context base) {
        Logger.withTag("startup_process").warn("[KitoApplication.attachBaseContext]");
        LocaleManager.init(base);
        // The locale-wrapped context is what the superclass stores, so the application's resources
        // resolve through it; LocaleManager.init must run before wrapContext.
        super.attachBaseContext(LocaleManager.wrapContext(base));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.withTag("startup_process").warn("[KitoApplication.onCreate] begin");
        // When canStart returns false, nothing below runs: no SDKs, bootstrap, lifecycle callbacks
        // or Rx handler are set up for this process.
        if (!ActivityNavigator.canStart(this)) {
            return;
        }

        AppInfo.init(null);
        RemoteConfigManager.init();
        FileDownloader.setup(this);
        FirebaseManager.getInstance().init(this);
        Branch.getAutoInstance(this);
        CertConfigVerifier.get().init();
        // init2 finishes on this thread before initAsync hands its steps to an IO thread.
        AppBootstrap.getInstance().init2(this);
        AppBootstrap.getInstance().initAsync();
        AutoSizeConfig.getInstance().setAutoAdaptStrategy(new DefaultAutoAdaptStrategy()).setCustomFragment(true);
        registerLifecycleCallbacks();
        ComponentActions.initLogin();
        setupRxErrorHandler();
        StethoUtils.init(this);
        CC.enableDebug(debugMode);
        Logger.withTag("startup_process").warn("[KitoApplication.onCreate] end");
    }


}
