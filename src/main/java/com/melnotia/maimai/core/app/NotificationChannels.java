package com.melnotia.maimai.core.app;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.mika.alo.R;

/**
 * The notification channel that chat and push notifications are posted to; from Android 8 on a
 * notification is shown only when its channel exists.
 */
public class NotificationChannels {

    private static final String CHANNEL_ID = "com.melnotia.maimai.push";

    private NotificationChannels() {
    }

    public static void createChannels(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.notify_notice), NotificationManager.IMPORTANCE_HIGH));
        }
    }

    public static String getChannelId() {
        return CHANNEL_ID;
    }
}
