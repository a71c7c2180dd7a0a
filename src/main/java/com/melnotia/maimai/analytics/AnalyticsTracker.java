/*
 * A lazily created, process-wide wrapper around Firebase Analytics. It sets the user id and user
 * properties, and logs named events. Every logged event gets a "channel" parameter from AppInfo.
 * All calls do nothing if the Firebase instance is null.
 */
package com.melnotia.maimai.analytics;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.melnotia.maimai.core.util.AppContext;
import com.melnotia.maimai.utils.AppInfo;

public class AnalyticsTracker {

    /**
     * volatile is needed for the double-checked lock in getInstance, so other threads never see a
     * half-built tracker.
     */
    private static volatile AnalyticsTracker instance = null;
    private static final Object lock = new Object();

    private FirebaseAnalytics firebaseAnalytics;

    private AnalyticsTracker() {
        firebaseAnalytics = FirebaseAnalytics.getInstance(AppContext.get());
    }

    public static AnalyticsTracker getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new AnalyticsTracker();
                }
            }
        }
        return instance;
    }

    public final void setUserId(@Nullable String userId) {
        // Null or empty ids are dropped, so an earlier id is never cleared through this method.
        if (!TextUtils.isEmpty(userId) && firebaseAnalytics != null) {
            firebaseAnalytics.setUserId(userId);
        }
    }

    public final void setUserProperty(String property, String value) {
        if (firebaseAnalytics != null) {
            firebaseAnalytics.setUserProperty(property, value);
        }
    }

    public void logEvent(String event) {
        // A null bundle is replaced inside logEventWithParams, so plain events still carry the
        // channel parameter.
        logEventWithParams(event, null);
    }

    public void logEventWithParams(String event, Bundle params) {
        if (params == null) {
            params = new Bundle();
        }
        // This runs after the caller's params are filled, so it overwrites any "channel" key the
        // caller supplied.
        params.putString("channel", AppInfo.getChannel());
        if (firebaseAnalytics != null) {
            firebaseAnalytics.logEvent(event, params);
        }
    }
}
