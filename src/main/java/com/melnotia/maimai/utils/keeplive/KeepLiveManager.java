package com.melnotia.maimai.utils.keeplive;

import android.content.Context;
import android.os.PowerManager;

import com.melnotia.log.Logger;
import com.melnotia.maimai.core.util.AppContext;

/**
 * Keeps the process working while the app is in the background (IM connection, voice room) by
 * holding a partial wake lock once the home screen has started. Needs the WAKE_LOCK permission.
 */
public class KeepLiveManager {

    private static final String TAG = "KeepLiveManager";
    private static volatile KeepLiveManager instance;

    private PowerManager.WakeLock wakeLock;

    private KeepLiveManager() {
    }

    public static KeepLiveManager getInstance() {
        if (instance == null) {
            synchronized (KeepLiveManager.class) {
                if (instance == null) {
                    instance = new KeepLiveManager();
                }
            }
        }
        return instance;
    }

    /** Safe to call again: the lock is not reference counted, so it is held once. */
    public synchronized void start() {
        try {
            if (wakeLock == null) {
                PowerManager pm = (PowerManager) AppContext.get().getSystemService(Context.POWER_SERVICE);
                if (pm == null) {
                    return;
                }
                wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "kito:keeplive");
                wakeLock.setReferenceCounted(false);
            }
            wakeLock.acquire();
        } catch (RuntimeException e) {
            Logger.withTag(TAG).warn(e, "start keep-live failed");
        }
    }
}
