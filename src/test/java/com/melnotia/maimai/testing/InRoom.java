package com.melnotia.maimai.testing;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;

import com.melnotia.maimai.AppBootstrap;
import com.melnotia.maimai.AppState;
import com.mika.alo.R;
import com.melnotia.maimai.bus.EventBusHelper;
import com.melnotia.maimai.user.login.LoginInterface;
import com.melnotia.maimai.module.chatroom.ChatRoomActivity;
import com.melnotia.maimai.module.chatroom.ChatRoomHelper;
import com.melnotia.maimai.net.websocket.im.OkWebSocket;
import com.melnotia.maimai.net.websocket.im.WebSocketManager;
import com.melnotia.maimai.utils.roomManager.RoomManagerUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import backend.BackendServer;

/**
 * Starts a test inside a room: a signed-in user with the IM websocket up, who enters a room the
 * way the app's room links do (ChatRoomHelper.enterRoom) and opens the room screen it starts.
 */
public final class InRoom {

    private InRoom() {
    }

    /** Leaves any room an earlier test left open, resets the stand-in and signs the user in. */
    public static long signedIn(String phone, String nick) {
        if (AppState.currentRoomId > 0) {
            ChatRoomHelper.leaveRoom(AppState.currentRoomId);
        }
        BackendServer.get().reset();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        long uid = SignedIn.as(phone, nick);
        // What the login screens post once a user is in: the app's post-login work (configs, push).
        AppBootstrap.getInstance().resetLoginState();
        EventBusHelper.sendMessage(new LoginInterface.LoginEventMessage(10, false));
        WebSocketManager.getImManager().logout();
        WebSocketManager.getImManager().login();
        // The socket drops what is sent before it opens, and the stand-in sees it open before the
        // app does, so both ends are waited for. The wait moves no clock: a clock moved far on
        // times out the app's calls under way.
        Idle.until(() -> BackendServer.get().online(uid) && appSocketOpen(), 10000);
        return uid;
    }

    /** A private field's value (owner null for a static field). */
    private static Object privateField(Class<?> type, String name, Object owner) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Whether the app's IM socket has opened (WebSocketManager keeps its socket to itself). */
    private static boolean appSocketOpen() {
        OkWebSocket socket = (OkWebSocket) privateField(WebSocketManager.class, "okWebSocket", WebSocketManager.getImManager());
        return socket != null && socket.getWebSocket() != null;
    }

    /** Whether ChatRoomHelper holds an earlier entry's answer as pending (it then sends no other). */
    private static boolean entryPending() {
        return (Boolean) privateField(ChatRoomHelper.class, "enteringRoom", null);
    }

    /** Enters the room and opens the room screen, as a tap on a room link does. */
    public static ChatRoomActivity enter(Screens screens, long roomId) {
        FragmentActivity host = screens.open(FragmentActivity.class, null);
        ChatRoomHelper.enterRoom(host, roomId);
        try {
            Idle.until(() -> shadowOf(host).peekNextStartedActivity() != null, 8000);
        } catch (AssertionError e) {
            // Seen seldom, and only on loaded machines: tells how far the entry got.
            BackendServer server = BackendServer.get();
            List<BackendServer.Call> calls = server.calls();
            throw new AssertionError("room " + roomId + " did not open; the stand-in got " + server.lastCall("/room/state")
                    + " and " + server.lastCall("ws:SUBSCRIBE") + " (its last call: " + calls.get(calls.size() - 1)
                    + "); the app's IM socket open: " + appSocketOpen() + "; an entry pending: " + entryPending(), e);
        }
        Intent intent = shadowOf(host).getNextStartedActivity();
        ChatRoomActivity room = screens.open(ChatRoomActivity.class, intent);
        Idle.until(() -> RoomManagerUtils.getCurrentRoom().lUid == roomId, 5000);
        return room;
    }

    /** Taps the room's more-games button, then the one game its popup lists; returns the popup. */
    public static PopupWindow openOnlyGame(ChatRoomActivity room) {
        View more = room.findViewById(R.id.btn_room_game_more);
        Idle.until(() -> more.getVisibility() == View.VISIBLE, 5000);
        more.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView games = popup.getContentView().findViewById(R.id.rcv_moregame);
        Idle.until(() -> games.getChildCount() == 1, 5000);
        games.getChildAt(0).performClick();
        return popup;
    }

    /**
     * Lets the time of a user's next tap pass (the room's buttons ignore taps within a second; the
     * seats' ClickThrottle also within half a second of wall-clock time, which no shadow clock moves).
     */
    public static void pause() {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        try {
            Thread.sleep(600);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
