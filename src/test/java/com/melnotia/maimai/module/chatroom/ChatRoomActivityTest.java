/*
 * Checks the core room flow against the test backend, as "Me" visiting the room of an "Owner" user
 * created in setUp. Entry goes from the owner's zone: the room state request and the websocket
 * subscribe are made, then a ChatRoomActivity intent carrying roomId and from. The other tests
 * enter through InRoom.enter. They cover stored history with the welcome line, leaving through the
 * more menu, taking and leaving seat 1, and sending a text message. The helper shows walks the
 * view tree for a visible text view with a given text.
 */
package com.melnotia.maimai.module.chatroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.melnotia.maimai.AppState;
import com.melnotia.maimai.module.chatroom.widge.ChatSeatView;
import com.melnotia.maimai.module.launch.PageLauncher;
import com.melnotia.maimai.module.user.UserZoneActivity;
import com.melnotia.maimai.testing.Dialogs;
import com.melnotia.maimai.testing.Idle;
import com.melnotia.maimai.testing.InRoom;
import com.melnotia.maimai.testing.Screens;
import com.mika.alo.R;

import io.agora.openacall.OpenCallManager;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import backend.BackendServer;

/** Entering a room, the room screen, its voice, leaving, taking and leaving a seat, room chat. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class ChatRoomActivityTest {

    private final Screens screens = new Screens();
    private BackendServer server;
    private long me;
    private long owner;

    @Before
    public void setUp() {
        me = InRoom.signedIn("500000001", "Me");
        server = BackendServer.get();
        owner = server.addUser("966", "500000002", "secret2", "Owner");
    }

    @After
    public void tearDown() {
        screens.closeAll();
    }

    private static CharSequence text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText();
    }

    @Test
    public void entersFromTheOwnersZoneAndShowsTheRoomWithItsVoice() {
        // A bare Activity serves as the host that PageLauncher starts the user zone from.
        Activity host = screens.open(Activity.class, null);
        PageLauncher.openUserZone(host, owner);
        UserZoneActivity zone = screens.open(UserZoneActivity.class, shadowOf(host).getNextStartedActivity());
        Idle.until(() -> "Owner".contentEquals(text(zone, R.id.personal_nick)), 5000);

        zone.findViewById(R.id.user_room).performClick();
        // peekNextStartedActivity leaves the intent queued, so the getNextStartedActivity call
        // below can still take it. Eight seconds allows for the state request and the subscribe.
        Idle.until(() -> shadowOf(zone).peekNextStartedActivity() != null, 8000);
        assertEquals(owner, server.lastCall("/room/state").l("roomId"));
        BackendServer.Call subscribe = server.lastCall("ws:SUBSCRIBE");
        assertEquals(owner, subscribe.l("roomId"));
        // A room without a password subscribes with the password "0".
        assertEquals("0", subscribe.s("password"));
        Intent intent = shadowOf(zone).getNextStartedActivity();
        assertEquals(ChatRoomActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(owner, intent.getLongExtra("roomId", 0));
        assertEquals("UserZoneActivity", intent.getStringExtra("from"));
        assertTrue(AppState.inRoom);

        ChatRoomActivity room = screens.open(ChatRoomActivity.class, intent);
        Idle.until(() -> "Owner".contentEquals(text(room, R.id.comm_live_title)), 5000);
        assertEquals(owner, server.lastCall("/room/base/info/getRoomInfo").l("roomId"));
        // The member count shows "1", the signed-in user alone.
        assertEquals("1", text(room, R.id.chat_room_num).toString());
        // The room's voice channel is the room id, joined with the server's token.
        Idle.until(() -> String.valueOf(owner).equals(OpenCallManager.getInstance().getCurrentAgoraChannel()), 5000);
    }

    @Test
    public void firstEntryShowsTheStoredHistoryAndTheWelcome() {
        Map<String, Object> line = new HashMap<>();
        line.put("userId", owner);
        line.put("nick", "Owner");
        line.put("content", "Said before you came");
        synchronized (server) {
            // A message stored in the room history before entry must be displayed on the first
            // visit.
            server.room(owner).history.add(line);
        }
        ChatRoomActivity room = InRoom.enter(screens, owner);
        Idle.until(() -> shows(room.getWindow().getDecorView(), "Said before you came"), 5000);
        assertTrue(shows(room.getWindow().getDecorView(), room.getString(R.string.room_welcome_info)));
    }

    @Test
    public void leavesFromTheMoreMenu() {
        ChatRoomActivity room = InRoom.enter(screens, owner);
        InRoom.pause();
        room.findViewById(R.id.chat_room_more).performClick();
        // A visitor's menu: exit and report only.
        Idle.until(() -> Dialogs.shows(room.getString(R.string.report)), 5000);
        // The visitor's menu has no theme editing entry.
        assertFalse(Dialogs.shows(room.getString(R.string.edit_room_theme)));
        Dialogs.click(room.getString(R.string.exit));

        Idle.until(() -> room.isFinishing() && server.lastCall("ws:UNSUBSCRIBE") != null, 5000);
        // Leaving resets the current room id to 0.
        assertEquals(0, AppState.currentRoomId);
        Idle.until(() -> OpenCallManager.getInstance().getCurrentAgoraChannel().isEmpty(), 5000);
        synchronized (server) {
            // The backend no longer lists the user in any room.
            assertFalse(server.state().inRoom.containsKey(me));
        }
    }

    @Test
    public void takesAnEmptySeatAndLeavesIt() {
        ChatRoomActivity room = InRoom.enter(screens, owner);
        ChatSeatView seat = room.findViewById(R.id.view_chat_seat_1);
        InRoom.pause();
        // Tapping an empty seat takes it: view_chat_seat_1 maps to seat index 0 in the request,
        // with state 1 for taking the seat.
        seat.findViewById(R.id.chat_room_avatar).performClick();
        Idle.until(() -> "Me".contentEquals(((TextView) seat.findViewById(R.id.chat_room_nick)).getText()), 5000);
        BackendServer.Call up = server.lastCall("/room/seat/member/update");
        assertEquals(0, up.i("iSeatId"));
        assertEquals(1, up.i("state"));

        InRoom.pause();
        seat.findViewById(R.id.chat_room_avatar).performClick();
        Idle.until(() -> Dialogs.shows(room.getString(R.string.leave_the_seat)), 5000);
        Dialogs.click(room.getString(R.string.leave_the_seat));
        // Leaving sends the same update request with state 0.
        Idle.until(() -> server.lastCall("/room/seat/member/update").i("state") == 0, 5000);
        Idle.until(() -> !"Me".contentEquals(((TextView) seat.findViewById(R.id.chat_room_nick)).getText()), 5000);
        assertFalse(ChatRoomHelper.isUserOnSeat());
    }

    @Test
    public void sendsATextMessageToTheRoom() {
        ChatRoomActivity room = InRoom.enter(screens, owner);
        room.findViewById(R.id.emotion_chat).performClick();
        EditText input = room.findViewById(R.id.input);
        assertTrue(input.isShown());
        input.setText("Hello room");
        room.findViewById(R.id.btn_send).performClick();

        Idle.until(() -> server.lastCall("/room/message") != null, 5000);
        assertEquals("Hello room", server.lastCall("/room/message").s("sContent"));
        // eType 0 is the type sent for a plain text message.
        assertEquals(0, server.lastCall("/room/message").i("eType"));
        // The message appears in the room's own list once the server echoes it.
        Idle.until(() -> shows(room.getWindow().getDecorView(), "Hello room"), 5000);
    }

    /** Whether a shown text view under the view holds the text. */
    private static boolean shows(View view, String text) {
        // Only shown text views count, so text in hidden views does not match. contentEquals also
        // compares styled text by its characters.
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
