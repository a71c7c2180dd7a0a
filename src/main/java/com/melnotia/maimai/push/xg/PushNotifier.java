/*
 * Posts tap-to-open notifications. Each public method builds an Intent for SplashActivity or
 * JumpActivity that carries the notification flag plus the firebaseKey and pushType extras. It
 * wraps that Intent in a PendingIntent and passes it to showNotification, which builds the
 * notification and posts it. The class is a lazily created singleton with no mutable state of its
 * own, so its methods can be called in any order.
 */
package com.melnotia.maimai.push.xg;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;

import com.blankj.utilcode.util.Utils;
import com.mika.alo.R;
import com.melnotia.maimai.core.util.AppContext;
import com.melnotia.maimai.module.launch.JumpActivity;
import com.melnotia.maimai.module.launch.SplashActivity;

public class PushNotifier {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile PushNotifier instance;

    public static PushNotifier getInstance() {
        if (instance == null) {
            synchronized (PushNotifier.class) {
                if (instance == null) {
                    instance = new PushNotifier();
                }
            }
        }
        return instance;
    }

    /**
     * Both splash methods post under id 12 and the room method under id 13, so a new notification
     * replaces whichever one is already shown under the same id.
     */
    private final int ROOM_NOTIFICATION_ID = 12;
    private final int SPLASH_NOTIFICATION_ID = 13;

    public void showSplashNotification(Context context, String title, String content, String jumpUrl, String pushType, String firebaseKey) {
        Intent backIntent = new Intent(context, SplashActivity.class);
        // SINGLE_TOP with CLEAR_TOP reuses an existing SplashActivity and clears the activities
        // above it instead of stacking a new copy.
        backIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        backIntent.putExtra("wapUrl", jumpUrl);
        backIntent.putExtra("notification", true);
        backIntent.putExtra("firebaseKey", firebaseKey);
        backIntent.putExtra("pushType", pushType);
        // Extras don't count when PendingIntents are matched, and both splash methods use request
        // code 0, so they share one PendingIntent; FLAG_UPDATE_CURRENT then overwrites its extras,
        // and an older splash notification opens with the newest extras.
        PendingIntent backPendingIntent = PendingIntent
                .getActivity(Utils.getApp(), 0, backIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        showNotification(context, title, content, "com.melnotia.maimai.push", ROOM_NOTIFICATION_ID, backPendingIntent);
    }

    public void showSplashNotificationWithMatch(Context context, String title, String content, String match, String pushType, String firebaseKey) {
        Intent backIntent = new Intent(context, SplashActivity.class);
        backIntent.putExtra("notification", true);
        backIntent.putExtra("firebaseKey", firebaseKey);
        backIntent.putExtra("pushType", pushType);
        // matchContent is left out entirely when match is empty, so the receiver sees no extra
        // rather than an empty string; this variant sends no wapUrl at all.
        if (!TextUtils.isEmpty(match)) {
            backIntent.putExtra("matchContent", match);
        }
        backIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent backPendingIntent = PendingIntent
                .getActivity(Utils.getApp(), 0, backIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        showNotification(context, title, content, "com.melnotia.maimai.push", ROOM_NOTIFICATION_ID, backPendingIntent);
    }

    public void showRoomNotification(Context context, String title, String content, String roomId, String pushType, String firebaseKey) {
        Intent backIntent = new Intent(context, JumpActivity.class);
        backIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        backIntent.putExtra("maimai_room_id", roomId);
        backIntent.putExtra("notification", true);
        backIntent.putExtra("firebaseKey", firebaseKey);
        backIntent.putExtra("pushType", pushType);
        PendingIntent backPendingIntent = PendingIntent
                .getActivity(Utils.getApp(), 0, backIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        showNotification(context, title, content, "com.melnotia.maimai.push", SPLASH_NOTIFICATION_ID, backPendingIntent);
    }


    /**
     * On Android 8 and later, channelId must name a channel that is already registered, or the
     * system drops the notification; tapping the notification fires backPendingIntent and
     * auto-cancels it.
     */
    private void showNotification(Context context, String title, String content, String channelId, int id, PendingIntent backPendingIntent) {
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(context, channelId);
        notificationBuilder.setContentTitle(title)
                .setContentText(content)
                .setContentIntent(backPendingIntent)
                .setLargeIcon(BitmapFactory.decodeResource(Utils.getApp().getResources(), R.mipmap.ic_logo))
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL)
                .setSmallIcon(R.mipmap.notification_icon);

        Notification notification = notificationBuilder.build();
        NotificationManagerCompat.from(AppContext.get())
                .notify(id, notification);
    }

}
