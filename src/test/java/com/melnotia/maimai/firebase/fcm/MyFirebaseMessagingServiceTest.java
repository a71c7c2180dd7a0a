/*
 * Feeds push messages straight into MyFirebaseMessagingService and reads what it posts through
 * Robolectric's NotificationManager shadow. A room push (pushType 101) and a type 200 push with
 * jumpType 2 are posted under id 13, and other type 200 pushes under id 12. Each notification's
 * content intent decides which screen a tap opens. setUp clears the backend, session, login state
 * and pending deep-link room, grants the required permissions and builds a new service, so no test
 * sees another's state. tearDown closes every screen a test opened.
 */
package com.melnotia.maimai.firebase.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;
import com.melnotia.maimai.AppBootstrap;
import com.melnotia.maimai.PermissionLists;
import com.melnotia.maimai.UserSession;
import com.melnotia.maimai.module.launch.JumpActivity;
import com.melnotia.maimai.module.launch.SplashActivity;
import com.melnotia.maimai.module.main.HomePageActivity;
import com.melnotia.maimai.testing.Idle;
import com.melnotia.maimai.testing.Screens;
import com.melnotia.maimai.testing.SignedIn;
import com.melnotia.maimai.utils.DeepLinkUtils;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

/** J1: a push message becomes a notification that opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    private final BackendServer server = BackendServer.get();
    private final Application app = RuntimeEnvironment.getApplication();
    private final Screens screens = new Screens();
    private NotificationManager notifications;
    private MyFirebaseMessagingService service;

    @Before
    public void setUp() {
        server.reset();
        UserSession.clearUserSession();
        AppBootstrap.getInstance().resetLoginState();
        // A room id left pending by an earlier deep link would change which room the home screen
        // opens.
        DeepLinkUtils.pendingRoomId = "";
        shadowOf(app).grantPermissions(PermissionLists.requiredPermissions);
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        service = Robolectric.setupService(MyFirebaseMessagingService.class);
    }

    @After
    public void tearDown() {
        screens.closeAll();
    }

    /**
     * Data comes as alternating key and value, so "pushType", "101", "roomId", "5" becomes
     * {pushType=101, roomId=5}. An odd count throws at data[i + 1]. Every message also carries a
     * notification part with the given title and the body "body".
     */
    private void receive(String title, String... data) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < data.length; i += 2) {
            map.put(data[i], data[i + 1]);
        }
        service.onMessageReceived(new RemoteMessage("sender", map, new RemoteMessage.Notification(title, "body")));
    }

    /** The screen the notification shown under that id opens. */
    private Intent opens(int id) {
        // getNotification gives null when nothing is posted under the id, and opens then gives
        // null too, so absence can be asserted.
        Notification notification = shadowOf(notifications).getNotification(id);
        // The pending intent's saved intent is what a tap on the notification would start.
        return notification == null ? null : shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void roomPushOpensTheRoom() {
        long owner = server.addUser("966", "500001701", "secret1", "Host");
        SignedIn.as("500001702", "Guest");

        // The room id is the owner's uid, which the later /room/state call must echo back.
        receive("Party", "pushType", "101", "roomId", String.valueOf(owner), "firebaseKey", "k1");
        Notification shown = shadowOf(notifications).getNotification(13);
        assertEquals("Party", shadowOf(shown).getContentTitle().toString());
        Intent tap = opens(13);
        assertEquals(JumpActivity.class.getName(), tap.getComponent().getClassName());

        // Opening JumpActivity with the tap's intent makes it start the home screen, which is then
        // opened so it can load the room.
        screens.open(JumpActivity.class, tap);
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(HomePageActivity.class.getName(), home.getComponent().getClassName());
        screens.open(HomePageActivity.class, home);
        Idle.until(() -> server.lastCall("/room/state") != null, 5000);
        assertEquals(owner, server.lastCall("/room/state").l("roomId"));
    }

    @Test
    public void jumpTypesPickTheScreenAndIncompleteMessagesShowNothing() {
        // Type 200: 1 opens the splash, 3 the splash with the web page, 2 the room in toRoomId.
        receive("Hello", "pushType", "200", "jumpType", "1");
        // A later message posted under the same id replaces the earlier one, so each opens(12)
        // reads the newest notification.
        assertEquals(SplashActivity.class.getName(), opens(12).getComponent().getClassName());
        assertFalse(opens(12).hasExtra("wapUrl"));
        receive("News", "pushType", "200", "jumpType", "3", "toUrl", "https://example.org/news");
        assertEquals("https://example.org/news", opens(12).getStringExtra("wapUrl"));
        // Both toRoomId and roomId are given, and the intent carries toRoomId 77, not 5.
        receive("Room", "pushType", "200", "jumpType", "2", "toRoomId", "77", "roomId", "5");
        assertEquals("77", opens(13).getStringExtra("maimai_room_id"));

        // No room, no url, an unknown or missing type: nothing is shown.
        notifications.cancelAll();
        receive("x", "pushType", "101");
        receive("x", "pushType", "200", "jumpType", "3");
        receive("x", "pushType", "200", "jumpType", "2", "roomId", "5");
        receive("x", "pushType", "300", "roomId", "5");
        receive("x", "roomId", "5");
        receive("x", "pushType", "200", "toUrl", "https://example.org/news");
        // The six messages above each lack a required part or use an unknown type, and all of them
        // are dropped.
        assertEquals(0, shadowOf(notifications).size());

        // A message without data opens the splash; a data-only message shows nothing.
        receive("Plain");
        assertEquals(SplashActivity.class.getName(), opens(12).getComponent().getClassName());
        notifications.cancelAll();
        // A null notification part with empty data must post nothing under any id.
        service.onMessageReceived(new RemoteMessage("sender", new HashMap<>(), null));
        assertNull(opens(12));
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }
}
