/*
 * Shows an incoming chat message as a system notification and cancels it later. Nothing is shown
 * if the "receive_push" preference is off or the message is null. Tapping the notification opens
 * SplashActivity with extras that select tab 1 and mark the launch as coming from an IM push.
 * Sound and vibration follow their own preference switches, and all three switches default to on.
 * Every notification uses one fixed id, so each new message replaces the one before, and
 * cancelNotification removes it.
 */
package com.melnotia.maimai.notify2;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.mika.alo.R;
import com.melnotia.maimai.ResourceKeys;
import com.melnotia.maimai.core.util.AppContext;
import com.melnotia.maimai.core.app.NotificationChannels;
import com.melnotia.maimai.module.launch.SplashActivity;
import com.melnotia.maimai.net.model.im.ChatMessage;
import com.melnotia.maimai.utils.SpUtils;

public class PushNotifier {

    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static PushNotifier instance = new PushNotifier();
    /**
     * One shared id means only the latest message stays visible, and cancelNotification can remove
     * it without tracking ids.
     */
    private final int NOTIFICATION_ID = 11;

    public static PushNotifier getInstance() {
        return instance;
    }

    public void showMessageNotification(ChatMessage message) {

        // The user's global opt-out is checked first. A missing preference counts as enabled.
        if(!SpUtils.getBoolean(AppContext.get(), "receive_push", true))
            return;
        if(message == null)
            return;
        final String title = message.getSender().getNickname();
        final String content = message.getContent();

        Intent intent = new Intent(AppContext.get(), SplashActivity.class);
        intent.putExtra("tab", 1);
        intent.putExtra("from_im_push_message", true);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses a single PendingIntent and refreshes its
        // extras for each message.
        PendingIntent contentIntent = PendingIntent.getActivity(AppContext.get(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(AppContext.get(), NotificationChannels.getChannelId());
        builder.setContentTitle(title)
                .setContentText(content)
                .setContentIntent(contentIntent)
                .setLargeIcon(BitmapFactory.decodeResource(AppContext.get().getResources(), R.mipmap.ic_logo))
                .setTicker(title + ":" + content)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.mipmap.notification_icon);

        Notification notification = builder.build();
        // These flags are changed after build() so the user's switches decide the final sound.
        // Turning a switch off clears the sound instead of adding the default.
        if(SpUtils.getBoolean(AppContext.get(), ResourceKeys.voiceSwitchKey(), true)){
            notification.defaults |= Notification.DEFAULT_SOUND;
        }else{
            notification.sound = null;
        }
        if(SpUtils.getBoolean(AppContext.get(), ResourceKeys.vibrateSwitchKey(), true)){
           notification.defaults |= Notification.DEFAULT_VIBRATE;
        }else{
            notification.vibrate = null;
        }
        // The notification is removed once the user taps it.
        notification.flags = notification.flags | Notification.FLAG_AUTO_CANCEL;
        // With the builder's default priority of 0, this OR gives PRIORITY_HIGH.
        notification.priority = notification.priority | Notification.PRIORITY_HIGH;
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(AppContext.get());
        // Posting with the same id updates an existing notification instead of adding a second
        // one.
        notificationManager.notify(NOTIFICATION_ID, notification);

    }

    public void cancelNotification(){
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(AppContext.get());
        notificationManager.cancel(NOTIFICATION_ID);
    }

}
