/*
 * Checks what the app reports to analytics and crash reporting: first-time login events, the home
 * page event with the user's identity, and push notifications both on receipt and on open. The
 * tests read the event list recorded by the analytics instance. A counter marks how many events
 * existed before, so each check sees only what its own steps logged. Setup grants the required
 * permissions so screens open without asking; teardown closes screens and logs the IM connection
 * out.
 */
package com.melnotia.maimai.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.RemoteMessage;
import com.melnotia.maimai.PermissionLists;
import com.melnotia.maimai.firebase.fcm.MyFirebaseMessagingService;
import com.melnotia.maimai.login.LoginMainActivity;
import com.melnotia.maimai.login.LoginTesting;
import com.melnotia.maimai.login.R;
import com.melnotia.maimai.module.launch.JumpActivity;
import com.melnotia.maimai.module.main.HomePageActivity;
import com.melnotia.maimai.net.websocket.im.WebSocketManager;
import com.melnotia.maimai.testing.Screens;
import com.melnotia.maimai.testing.SignedIn;
import com.melnotia.maimai.utils.AppInfo;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J5: what the app reports to analytics and crash reporting. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTrackerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(app);
    private final Screens screens = new Screens();
    /**
     * Index into analytics.events() of the first event not yet handed out by logged().
     */
    private int seen;

    @Before
    public void setUp() {
        LoginTesting.loggedOut();
        shadowOf(app).grantPermissions(PermissionLists.requiredPermissions);
        // Events from earlier tests stay in the shared instance, so starting the counter at the
        // current size skips them.
        seen = analytics.events().size();
    }

    @After
    public void tearDown() {
        screens.closeAll();
        WebSocketManager.getImManager().logout();
    }

    /** The events logged since the last call. */
    private List<FirebaseAnalytics.Event> logged() {
        List<FirebaseAnalytics.Event> all = analytics.events();
        // The sublist covers indexes seen up to the current size, and seen then moves to the end.
        // A second call with nothing new therefore returns an empty list, which is what the check
        // after the second login screen relies on.
        List<FirebaseAnalytics.Event> fresh = all.subList(seen, all.size());
        seen = all.size();
        return fresh;
    }

    private static List<String> names(List<FirebaseAnalytics.Event> events) {
        // Keeps the logged order, so the assertions check both which events fired and in what
        // sequence.
        return events.stream().map(e -> e.name).collect(Collectors.toList());
    }

    @Test
    public void loginScreenFirstsAreLoggedOnceAndLoginNamesTheUser() {
        LoginMainActivity login = screens.open(LoginMainActivity.class, null);
        login.findViewById(R.id.btn_login_phone).performClick();
        List<FirebaseAnalytics.Event> first = logged();
        assertEquals(Arrays.asList("FirstShow_Loginpage", "FirstClick_Mobile"), names(first));
        // Index 1 is FirstClick_Mobile, and its channel parameter must match the build's channel.
        assertEquals(AppInfo.getChannel(), first.get(1).params.getString("channel"));

        // Seen and tapped before: nothing more.
        screens.open(LoginMainActivity.class, null).findViewById(R.id.btn_login_phone).performClick();
        assertEquals(0, logged().size());

        // Logged in, the user lands on home, which counts the page and names the user.
        long uid = SignedIn.as("500001751", "Counted");
        // After sign-in, home must log HomePage (possibly among other events) and set the user
        // identity in both analytics and Crashlytics.
        screens.open(HomePageActivity.class, null);
        assertTrue(names(logged()).contains("HomePage"));
        assertEquals(String.valueOf(uid), analytics.userId());
        assertEquals(AppInfo.channel, analytics.userProperties().get("channel"));
        assertEquals(String.valueOf(uid), Crashlytics.userIdentifier());
        // The uid key must be stored as a Long, since it is compared with the boxed long uid.
        assertEquals(uid, Crashlytics.keys().get("uid"));
    }

    @Test
    public void notificationsAreCountedWhenReceivedAndWhenOpened() {
        // Creates the messaging service through Robolectric so that onMessageReceived can post
        // notifications.
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        Map<String, String> data = new HashMap<>();
        data.put("pushType", "101");
        data.put("roomId", "42");
        data.put("firebaseKey", "campaign-7");
        // The same map is reused for both messages: the first is type 101 for room 42 with key
        // campaign-7, and the second only changes the type.
        service.onMessageReceived(new RemoteMessage("sender", data, new RemoteMessage.Notification("Party", "Join")));
        // Even a type the app does not show is counted.
        data.put("pushType", "300");
        service.onMessageReceived(new RemoteMessage("sender", data, new RemoteMessage.Notification("Other", "")));
        // Each received message logs one notification_receive_app event whatever its type,
        // carrying the push's data fields as parameters.
        List<FirebaseAnalytics.Event> received = logged();
        assertEquals(Arrays.asList("notification_receive_app", "notification_receive_app"), names(received));
        assertEquals("campaign-7", received.get(0).params.getString("firebaseKey"));
        assertEquals("300", received.get(1).params.getString("pushType"));

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Takes the PendingIntent of notification 13, unwraps the Intent saved in it and opens
        // JumpActivity with it, as a tap on that notification would.
        screens.open(JumpActivity.class, shadowOf(shadowOf(notifications).getNotification(13).contentIntent).getSavedIntent());
        List<FirebaseAnalytics.Event> opened = logged();
        assertEquals(Collections.singletonList("notification_open_app"), names(opened));
        // The open event carries the first push's type and key, so those values must travel inside
        // the notification's intent.
        Bundle params = opened.get(0).params;
        assertEquals("101", params.getString("pushType"));
        assertEquals("campaign-7", params.getString("firebaseKey"));
    }
}
