/*
 * Drives the room notice on a w360dp-h800dp screen against BackendServer. The owner opens the edit
 * screen from the notice bar and saves text, and the test checks the request, the toast and the
 * notice the room then holds. A visitor tapping the same bar gets a read-only dialog instead of
 * the edit screen. The last test sends an empty notice, then mutes the owner with a server notify
 * and checks that the bar no longer opens the editor.
 */
package com.melnotia.maimai.module.chatroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.melnotia.maimai.AppState;
import com.melnotia.maimai.module.chatroom.dialog.RoomDescDialog;
import com.melnotia.maimai.net.model.jce.SilentNotify;
import com.melnotia.maimai.testing.Idle;
import com.melnotia.maimai.testing.InRoom;
import com.melnotia.maimai.testing.Screens;
import com.mika.alo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** The owner edits the room's notice; a visitor reads it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class RoomDescEditActivityTest {

    /**
     * Keeps the screens the tests open so tearDown can close them all.
     */
    private final Screens screens = new Screens();
    private BackendServer server;
    /**
     * The signed-in user's id; as owner it is also the id of the room they enter, as the lRoomId
     * check shows.
     */
    private long me;

    @Before
    public void setUp() {
        me = InRoom.signedIn("500000321", "Host");
        server = BackendServer.get();
    }

    @After
    public void tearDown() {
        screens.closeAll();
    }

    /** Taps the room's notice and opens the edit screen it starts. */
    private RoomDescEditActivity openEdit(ChatRoomActivity room) {
        InRoom.pause();
        room.findViewById(R.id.view_chat_notice_container).performClick();
        // getNextStartedActivity takes the intent off the queue, so a later check sees only
        // activities started after this tap.
        Intent intent = shadowOf(room).getNextStartedActivity();
        assertEquals(RoomDescEditActivity.class.getName(), intent.getComponent().getClassName());
        return screens.open(RoomDescEditActivity.class, intent);
    }

    private static void save(RoomDescEditActivity edit, String notice) {
        ((EditText) edit.findViewById(R.id.edit_room_desc)).setText(notice);
        // The save button must be on screen before it is clicked, so the save goes through a
        // control a user could reach.
        assertTrue(edit.findViewById(R.id.comm_right_more).isShown());
        edit.findViewById(R.id.comm_right_more).performClick();
    }

    @Test
    public void ownerEditsTheNotice() {
        ChatRoomActivity room = InRoom.enter(screens, me);
        RoomDescEditActivity edit = openEdit(room);
        save(edit, "Welcome all");
        // The counter shows the text's length over a limit of 300: "Welcome all" has 11
        // characters, giving 11/300.
        assertEquals("11/300", ((TextView) edit.findViewById(R.id.tx_notice_max_ems)).getText().toString());
        // Saving finishes the edit screen before the server has answered; the request and the
        // toast are checked after it.
        assertTrue(edit.isFinishing());

        Idle.until(() -> server.lastCall("/room/info/update") != null, 5000);
        assertEquals("Welcome all", server.lastCall("/room/info/update").s("content"));
        // The room id sent is me, since an owner's room id is their user id.
        assertEquals(me, server.lastCall("/room/info/update").l("lRoomId"));
        Idle.until(() -> room.getString(R.string.succeed).equals(ShadowToast.getTextOfLatestToast()), 5000);
        // The server's notify 1105 brings the new notice to the room.
        Idle.until(() -> "Welcome all".equals(AppState.currentRoom.content), 5000);
    }

    @Test
    public void visitorReadsTheNotice() {
        long owner = server.addUser("966", "500000322", "secret2", "Owner");
        synchronized (server) {
            server.room(owner).info.content = "House rules";
        }
        ChatRoomActivity room = InRoom.enter(screens, owner);
        InRoom.pause();
        room.findViewById(R.id.view_chat_notice_container).performClick();
        // Null means the tap started no activity, so a visitor never reaches the edit screen.
        assertNull(shadowOf(room).getNextStartedActivity());
        Idle.until(() -> room.getSupportFragmentManager().findFragmentByTag(RoomDescDialog.class.getName()) != null, 5000);
        RoomDescDialog dialog = (RoomDescDialog) room.getSupportFragmentManager().findFragmentByTag(RoomDescDialog.class.getName());
        assertEquals("House rules", ((TextView) dialog.getView().findViewById(R.id.tx_notice)).getText().toString());
        dialog.getView().findViewById(R.id.btn_chatroom_note_close).performClick();
        // The dialog counts as closed once it is no longer added to the fragment manager.
        Idle.until(() -> !dialog.isAdded(), 5000);
    }

    @Test
    public void anEmptyNoticeIsSentAsBlankAndAMutedOwnerCannotEdit() {
        ChatRoomActivity room = InRoom.enter(screens, me);
        save(openEdit(room), "");
        Idle.until(() -> server.lastCall("/room/info/update") != null, 5000);
        // An empty notice goes out as two spaces, and the room then holds those two spaces as its
        // notice.
        assertEquals("  ", server.lastCall("/room/info/update").s("content"));
        Idle.until(() -> "  ".equals(AppState.currentRoom.content), 5000);

        // A moderator mutes the owner for an hour (notify 10001).
        long until = System.currentTimeMillis() / 1000 + 3600;
        // The server's own record of the mute is set under its lock before the notify goes out;
        // silentUntil is in seconds, one hour after now.
        synchronized (server) {
            server.state().users.get(me).silentUntil = until;
        }
        SilentNotify mute = new SilentNotify();
        mute.setUid(me);
        mute.setSilent(true);
        // A count of seconds since the epoch fits in an int, so the cast keeps the value.
        mute.setSilentAt((int) until);
        server.notify(me, 10001, mute);
        // The tap is tried only once the client has taken the mute from the notify.
        Idle.until(() -> AppState.userInfo.get().isSilent(), 5000);
        InRoom.pause();
        room.findViewById(R.id.view_chat_notice_container).performClick();
        // A muted owner gets a toast in place of the edit screen.
        assertNull(shadowOf(room).getNextStartedActivity());
        Idle.until(() -> room.getString(R.string.you_are_silented_to_use_this).equals(ShadowToast.getTextOfLatestToast()), 5000);
    }
}
