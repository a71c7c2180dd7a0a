package com.melnotia.maimai.notify2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.melnotia.maimai.PermissionLists;
import com.melnotia.maimai.module.launch.SplashActivity;
import com.melnotia.maimai.module.main.HomePageActivity;
import com.melnotia.maimai.net.model.im.AppImDatabase;
import com.melnotia.maimai.net.model.im.Conversation;
import com.melnotia.maimai.net.websocket.im.WebSocketManager;
import com.melnotia.maimai.testing.Idle;
import com.melnotia.maimai.testing.Screens;
import com.melnotia.maimai.testing.SignedIn;
import com.melnotia.maimai.utils.SpUtils;

import java.util.concurrent.Executors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

/** E3: a private message arriving while the home page shows becomes a system notification. */
@RunWith(RobolectricTestRunner.class)
public class PushNotifierTest {

    private final BackendServer server = BackendServer.get();
    private final Screens screens = new Screens();
    private Application app;
    private NotificationManager notifications;
    private long me;
    private long bob;

    @Before
    public void setUp() {
        server.reset();
        app = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(app).grantPermissions(PermissionLists.requiredPermissions);
        me = SignedIn.as("5550401", "Alice");
        bob = server.addUser("966", "5550402", "secret1", "Bob");
        // The home page connects the IM socket (which drops what is sent before it opens).
        screens.open(HomePageActivity.class, null);
        Idle.until(() -> server.online(me), 10000);
    }

    @After
    public void tearDown() {
        screens.closeAll();
        WebSocketManager.getImManager().logout();
        SpUtils.putBoolean(app, "receive_push", true);
    }

    /** The conversation the IM database holds for gid (read off the main thread, as the app does). */
    private Conversation stored(String gid) throws Exception {
        return Executors.newSingleThreadExecutor().submit(
                () -> AppImDatabase.getInstance(app).conversationDao().findConversationByGid(gid)).get();
    }

    @Test
    public void messageOnHomePageNotifiesAndStoresTheChat() throws Exception {
        String gid = server.openChat(bob, me);
        server.sendChat(bob, gid, "TEXT", "Dinner tonight?");
        Idle.until(() -> shadowOf(notifications).getNotification(11) != null, 10000);

        Notification shown = shadowOf(notifications).getNotification(11);
        assertEquals("Bob", shadowOf(shown).getContentTitle().toString());
        assertEquals("Dinner tonight?", shadowOf(shown).getContentText().toString());
        assertTrue((shown.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        // Tapping it starts the app on the message tab.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(1, tap.getIntExtra("tab", 0));
        assertTrue(tap.getBooleanExtra("from_im_push_message", false));

        // Acked without a chat open, and the conversation is kept for the message tab.
        Idle.until(() -> server.lastCall("ws:CHAT_NOTIFY_ACK") != null, 5000);
        assertEquals("", server.lastCall("ws:CHAT_NOTIFY_ACK").s("position"));
        // The IM database outlives a test, so the wait is for this message, not an earlier one.
        Idle.until(() -> stored(gid) != null && "Dinner tonight?".equals(stored(gid).last.content), 10000);
        Conversation stored = stored(gid);
        assertEquals("Bob", stored.name);
        assertEquals(me, stored.uid);
    }

    @Test
    public void pushTurnedOffStoresTheChatWithoutNotifying() throws Exception {
        SpUtils.putBoolean(app, "receive_push", false);
        String gid = server.openChat(bob, me);
        server.sendChat(bob, gid, "TEXT", "Quiet one");
        Idle.until(() -> stored(gid) != null && "Quiet one".equals(stored(gid).last.content), 10000);
        assertNull(shadowOf(notifications).getNotification(11));
    }
}
