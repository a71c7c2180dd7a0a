package com.melnotia.maimai.net.websocket.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.melnotia.maimai.AppState;
import com.melnotia.maimai.UserSession;
import com.melnotia.maimai.net.NetStateReceiver;
import com.melnotia.maimai.net.model.jce.MessageNotice;
import com.melnotia.maimai.net.model.jce.TSubRsp;
import com.melnotia.maimai.testing.Idle;
import com.melnotia.maimai.testing.SignedIn;

import java.time.Duration;
import java.util.Collections;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

/** E5: the IM websocket against the backend stand-in, started as the app does after login. */
@RunWith(RobolectricTestRunner.class)
public class WebSocketManagerTest {

    /** What the dispatcher posts, as a screen would receive it. */
    public static class Received {
        volatile TSubRsp subscribed;
        volatile MessageNotice notice;

        @Subscribe
        public void on(TSubRsp rsp) {
            subscribed = rsp;
        }

        @Subscribe
        public void on(MessageNotice notice) {
            this.notice = notice;
        }
    }

    private final BackendServer server = BackendServer.get();
    private final Received received = new Received();
    private long me;

    @Before
    public void setUp() {
        server.reset();
        me = SignedIn.as("5550301", "Alice");
        EventBus.getDefault().register(received);
        WebSocketManager.getImManager().login();
        // The first ping goes out a second after connecting, once the socket is open.
        Idle.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return server.lastCall("ws:PING") != null;
        }, 5000);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(received);
        WebSocketManager.getImManager().logout();
        AppState.currentRoomId = 0;
    }

    @Test
    public void loginConnectsWithTheTokenAndSubscribesRooms() {
        BackendServer.Call upgrade = server.lastCall("/chat");
        assertEquals(UserSession.getToken2(), upgrade.query.get("token"));
        assertEquals("android", upgrade.query.get("os"));
        assertEquals(me, upgrade.uid);

        long bob = server.addUser("966", "5550302", "secret1", "Bob");
        WebSocketUtils.subscribe(bob, "0", -1);
        Idle.until(() -> received.subscribed != null, 5000);
        BackendServer.Call subscribe = server.lastCall("ws:SUBSCRIBE");
        assertEquals(bob, subscribe.l("roomId"));
        assertEquals(-1, subscribe.i("seat"));
        assertEquals(0, received.subscribed.code);

        WebSocketUtils.unsubscribe();
        Idle.until(() -> server.lastCall("ws:UNSUBSCRIBE") != null, 5000);
    }

    @Test
    public void notifiesAreAckedAndOnlyKnownOnesPosted() {
        // 2000 is a room message notice; 4242 is no notify the app knows.
        server.notify(me, 4242, Collections.singletonMap("x", 1));
        Idle.until(() -> server.count("ws:NOTIFY_ACK") == 1, 5000);
        MessageNotice notice = new MessageNotice();
        notice.iRichLevel = 7;
        server.notify(me, 2000, notice);
        Idle.until(() -> received.notice != null, 5000);
        assertEquals(7, received.notice.iRichLevel);
        Idle.until(() -> server.count("ws:NOTIFY_ACK") == 2, 5000);
        // Each ack echoes the notify's message id: the first and the second frame pushed.
        assertEquals("1", server.calls().stream().filter(c -> c.path.equals("ws:NOTIFY_ACK")).findFirst().get().body);
        assertEquals("2", server.lastCall("ws:NOTIFY_ACK").body);
    }

    @Test
    public void networkReturnReconnectsAndResubscribesTheRoom() {
        long bob = server.addUser("966", "5550303", "secret1", "Bob");
        AppState.currentRoomId = bob;
        assertNull(server.lastCall("ws:SUBSCRIBE"));

        // The system tells the app's network receiver that the network is back.
        new NetStateReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The reconnect waits a second, then the new socket subscribes to the current room again.
        Idle.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return server.lastCall("ws:SUBSCRIBE") != null;
        }, 5000);
        assertEquals(2, server.count("/chat"));
        assertEquals(bob, server.lastCall("ws:SUBSCRIBE").l("roomId"));
        assertEquals("0", server.lastCall("ws:SUBSCRIBE").s("password"));
        Idle.until(() -> received.subscribed != null, 5000);
    }
}
