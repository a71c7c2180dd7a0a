package com.melnotia.maimai.module.chatroom;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melnotia.maimai.AppState;
import com.melnotia.maimai.net.websocket.im.WebSocketManager;
import com.melnotia.maimai.testing.Idle;
import com.melnotia.maimai.testing.SignedIn;
import com.melnotia.maimai.utils.roomManager.RoomManagerUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import backend.BackendServer;

/**
 * A signed-in user with the IM websocket up (as after the login screen) and no room entered, and
 * the way into a room that the app's room links take (ChatRoomHelper.enterRoom).
 */
final class RoomTesting {

    private RoomTesting() {
    }

    /** Leaves any room an earlier test left open, then signs the user in. */
    static long signedIn(String phone, String nick) {
        if (AppState.lastUpdateTime > 0) {
            ChatRoomHelper.leaveRoom(AppState.lastUpdateTime);
        }
        BackendServer.get().reset();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        long uid = SignedIn.as(phone, nick);
        WebSocketManager.getImManager().logout();
        WebSocketManager.getImManager().login();
        Idle.until(() -> connected(uid), 5000);
        return uid;
    }

    private static boolean connected(long uid) {
        for (BackendServer.Call c : BackendServer.get().calls()) {
            if (c.path.equals("/chat") && c.uid == uid) {
                return true;
            }
        }
        return false;
    }

    /** Lets the time of a user's next tap pass (the room's buttons ignore taps within a second). */
    static void pause() {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
    }

    /** Whether the activity shows the text in a view. */
    static boolean shows(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text) != null;
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Enters the room from a screen of the app and opens the room screen it starts. */
    static ChatRoomActivity enter(long roomId) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ChatRoomHelper.enterRoom(host, roomId);
        Idle.until(() -> shadowOf(host).peekNextStartedActivity() != null, 8000);
        Intent intent = shadowOf(host).getNextStartedActivity();
        ChatRoomActivity room = Robolectric.buildActivity(ChatRoomActivity.class, intent).setup().get();
        Idle.until(() -> RoomManagerUtils.getCurrentRoom().lUid == roomId, 5000);
        return room;
    }
}
