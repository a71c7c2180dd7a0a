/*
 * Entry activity for external links and notification taps. It reuses the splash screen but
 * overrides navigateNext to do nothing, and on each onStart it reads the current intent. A link
 * that DeepLinkUtils handles ends the activity at once. Otherwise a room id is read from the
 * extras and sent on as a room invite URL before the activity finishes.
 */
package com.melnotia.maimai.module.launch;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.melnotia.log.Logger;
import com.melnotia.maimai.analytics.AnalyticsTracker;
import com.melnotia.maimai.utils.DeepLinkUtils;

public class JumpActivity extends SplashActivity {
    private static final String TAG = JumpActivity.class.getSimpleName();
    private long roomId = 0;

    @Override
    protected void navigateNext() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.withTag(TAG).warn("onCreate");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.withTag(TAG).warn("onNewIntent");
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.withTag(TAG).warn("onStart");
        // Runs on every start and uses getIntent(); onNewIntent only logs.
        handleIntent(getIntent());
    }

    private void handleIntent(Intent intent) {
        Uri intentUri = intent.getData();
        if (DeepLinkUtils.handleUri(this, intentUri)) {
            finish();
            return;
        } else if (intent == null) {
            roomId = 0;
        } else {
            String passwordKey = intent.getStringExtra("maimai_room_id");
            // Notification taps log an analytics event carrying the push key and push type extras.
            if (getIntent().getBooleanExtra("notification", false)) {
                Bundle params = new Bundle();
                params.putString("firebaseKey", getIntent().getStringExtra("firebaseKey"));
                params.putString("pushType", getIntent().getStringExtra("pushType"));
                AnalyticsTracker.getInstance().logEventWithParams("notification_open_app", params);
            }
            // The room id may arrive either as a string or as a long extra
            if (TextUtils.isEmpty(passwordKey)) {
                // Example: string extra "123" gives 123; with no string but a long extra of 456,
                // it becomes "456" and then 456; with neither, "0" gives 0.
                passwordKey = "" + intent.getLongExtra("maimai_room_id", 0);
            }
            try {
                roomId = Long.valueOf(passwordKey);
            } catch (NumberFormatException e) {
                Logger.withTag(TAG).warn("" + e.getMessage());
                roomId = 0;
            }

        }
        DeepLinkUtils.sendRoomInvite(this, DeepLinkUtils.buildRoomUrl(roomId));
        finish();
    }
}
