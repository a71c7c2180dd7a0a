/*
 * Turns incoming FCM messages into on-device notifications and logs each refreshed token.
 * onMessageReceived acts only when the message carries a notification payload. It copies the data
 * map into a PushMessage, logs a receive event to analytics, then picks a PushNotifier call from
 * pushType and jumpType. A message with no data fields gets a generic splash notification with
 * empty extras and no analytics event.
 */
package com.melnotia.maimai.firebase.fcm;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.melnotia.log.Logger;
import com.melnotia.maimai.analytics.AnalyticsTracker;
import com.melnotia.maimai.push.xg.PushMessage;
import com.melnotia.maimai.push.xg.PushNotifier;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "FirebaseService";
    /**
     * Set in onCreate to the service itself, and passed as the Context for every notification
     * call.
     */
    private Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Logger.withTag(TAG).debug("收到推送 From: " + remoteMessage.getFrom());
        if(remoteMessage.getNotification() != null) {
            // Concatenating with "" turns a missing title or body into the text "null" instead of
            // a null reference.
            String title = "" + remoteMessage.getNotification().getTitle();
            String body = "" + remoteMessage.getNotification().getBody();
            Logger.withTag(TAG).debug("收到通知 Title: " + title);
            Logger.withTag(TAG).debug("收到通知 Body: " + body);
            PushMessage pushMessage = null;
            // Only a non-empty data map produces a PushMessage; any key absent from the map leaves
            // the matching field null.
            if(remoteMessage.getData() != null && remoteMessage.getData().size()>0) {
                pushMessage = new PushMessage();
                pushMessage.jumpType = remoteMessage.getData().get("jumpType");
                pushMessage.pushType = remoteMessage.getData().get("pushType");
                pushMessage.roomId = remoteMessage.getData().get("roomId");
                pushMessage.toRoomId = remoteMessage.getData().get("toRoomId");
                pushMessage.toUrl = remoteMessage.getData().get("toUrl");
                pushMessage.match = remoteMessage.getData().get("match");
                pushMessage.firebaseKey = remoteMessage.getData().get("firebaseKey");
            }
            if(pushMessage != null) {
                String pushType = pushMessage.pushType;
                Bundle bundle = new Bundle();
                bundle.putString("firebaseKey",pushMessage.firebaseKey );
                bundle.putString("pushType", pushMessage.pushType);
                AnalyticsTracker.getInstance().logEventWithParams("notification_receive_app", bundle);
                // A null pushType is mapped to "" so the switch does not throw. It then falls to
                // default, where nothing is shown even though the analytics event above was
                // already logged.
                switch (pushType == null ? "" : pushType){
                    case "101":
                        String roomId = pushMessage.roomId;
                        if(!TextUtils.isEmpty(roomId)) {
                            PushNotifier.getInstance().showRoomNotification(appContext, title, body, roomId, pushMessage.pushType, pushMessage.firebaseKey);
                        }
                        break;
                    case "200":
                        String jumpType = pushMessage.jumpType;
                        // jumpType "1" opens the splash with an empty URL, "2" opens the room in
                        // toRoomId and "3" opens toUrl; any other jumpType shows nothing. Cases 2
                        // and 3 also show nothing when their target is empty.
                        if("1".equals(jumpType)){
                            PushNotifier.getInstance().showSplashNotificationWithMatch(appContext, title, body, "", pushMessage.pushType, pushMessage.firebaseKey);
                        } else if("2".equals(jumpType)){
                            roomId = pushMessage.toRoomId;
                            if(!TextUtils.isEmpty(roomId)) {
                                PushNotifier.getInstance().showRoomNotification(appContext, title, body, roomId, pushMessage.pushType, pushMessage.firebaseKey);
                            }
                        } else if("3".equals(jumpType)){
                            String url = pushMessage.toUrl;
                            if(!TextUtils.isEmpty(url)) {
                                PushNotifier.getInstance().showSplashNotification(appContext, title, body, url, pushMessage.pushType, pushMessage.firebaseKey);
                            }
                        }
                        break;
                    default:
                        break;
                }
            } else {
                PushNotifier.getInstance().showSplashNotificationWithMatch(appContext,title, body, "", "", "");
            }
        }
    }

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        Logger.withTag(TAG).debug("token："+s);
    }

}
