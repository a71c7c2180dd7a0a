package com.melnotia.maimai;

import android.os.Handler;

import com.facebook.internal.FacebookInitProvider;
import com.melnotia.maimai.common.storage.StorageProvider;
import com.melnotia.maimai.core.util.AppContext;
import com.melnotia.maimai.net.model.remoteconfig.UrlConfigItem;
import com.melnotia.maimai.net.model.remoteconfig.UrlItem;
import com.melnotia.maimai.net.model.remoteconfig.UrlSettings;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;

import backend.BackendServer;

/**
 * The Application Robolectric starts in tests instead of the manifest's: KitoApplication with its
 * saved URL config (the one RemoteConfigManager.applyConfig reads) pointed at the backend
 * stand-in on loopback, for both the release (prod) and debug (test) settings.
 */
public class TestKitoApplication extends KitoApplication {

    @Override
    public void onCreate() {
        // The preferences behind AppState need the context before BaseApplication sets it.
        AppContext.init(this);
        // Android creates the providers of the manifest and its libraries before the app runs;
        // Robolectric does not.
        Robolectric.setupContentProvider(StorageProvider.class, getPackageName() + ".ptstorage");
        Robolectric.setupContentProvider(FacebookInitProvider.class, getPackageName() + ".FacebookInitProvider");
        BackendServer server = BackendServer.get();
        UrlItem local = new UrlItem();
        local.urlSettings = new UrlSettings();
        local.urlSettings.apiUrl = server.apiUrl();
        local.urlSettings.wsUrl = server.wsUrl();
        local.urlSettings.h5Url = server.h5Url();
        local.urlSettings.officialWebsite = server.apiUrl() + "/site/";
        UrlConfigItem config = new UrlConfigItem();
        config.prod = local;
        config.test = local;
        AppState.urlConfig.set(config);
        wakeMainThreadEvents();
        super.onCreate();
    }

    /**
     * The one EventBus of the test JVM hands main-thread events over one looper message at a time
     * and sends no other while that message is pending. Robolectric drops the main looper's
     * messages after each test, so one dropped there would hold every later main-thread event
     * (a room's subscribe answer among them) for good: a fresh message lets the bus go on.
     */
    private static void wakeMainThreadEvents() {
        try {
            Field field = EventBus.class.getDeclaredField("mainThreadPoster");
            field.setAccessible(true);
            Handler poster = (Handler) field.get(EventBus.getDefault());
            poster.sendMessage(poster.obtainMessage());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
