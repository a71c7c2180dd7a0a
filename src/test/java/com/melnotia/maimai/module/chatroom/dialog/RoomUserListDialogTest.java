/*
 * Tests the member list dialog that opens from the room's member count. open taps the count and
 * waits until the list has laid out the expected number of rows, and row then finds a member's row
 * by the nick it shows. The owner opens a guest's profile and kicks the guest, after which the
 * server has dropped the guest and the list shows one row. An admin, given an mPermissions entry,
 * can kick a visitor but not the owner or themselves, and sees no role management.
 */
package com.melnotia.maimai.module.chatroom.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melnotia.maimai.module.chatroom.ChatRoomActivity;
import com.melnotia.maimai.module.user.UserZoneActivity;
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

import backend.BackendServer;

/** The room's member list, opened from the member count: profiles and kicks. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class RoomUserListDialogTest {

    private final Screens screens = new Screens();
    private BackendServer server;
    private long me;
    /**
     * A second user who is put into rooms as a plain member.
     */
    private long guest;

    @Before
    public void setUp() {
        me = InRoom.signedIn("500000341", "Host");
        server = BackendServer.get();
        guest = server.addUser("966", "500000342", "secret2", "Guest");
    }

    @After
    public void tearDown() {
        screens.closeAll();
    }

    /** Taps the member count and waits for the list to show that many members. */
    private static RoomUserListDialog open(ChatRoomActivity room, int members) {
        InRoom.pause();
        room.findViewById(R.id.chat_room_num_rl).performClick();
        // The dialog is added under the tag "ChatRoomUsersDialog", not under its class name.
        Idle.until(() -> room.getSupportFragmentManager().findFragmentByTag("ChatRoomUsersDialog") != null, 5000);
        RoomUserListDialog dialog = (RoomUserListDialog) room.getSupportFragmentManager().findFragmentByTag("ChatRoomUsersDialog");
        // getChildCount counts only the rows the ListView has laid out, so the wait ends when that
        // many members are shown; the 800dp screen fits the two or three rows these tests use.
        Idle.until(() -> dialog.getView() != null
                && ((ListView) dialog.getView().findViewById(R.id.chat_room_user_list)).getChildCount() == members, 5000);
        return dialog;
    }

    /** The list's row that shows the user's nick. */
    private static View row(RoomUserListDialog dialog, String nick) {
        // Only laid-out rows are searched, so a member scrolled out of view would not be found.
        ListView list = dialog.getView().findViewById(R.id.chat_room_user_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (nick.contentEquals(((TextView) row.findViewById(R.id.chat_room_list_users_tv)).getText())) {
                return row;
            }
        }
        // A nick that is missing fails the test here instead of returning null.
        throw new AssertionError("no row for " + nick);
    }

    @Test
    public void ownerOpensAMembersProfileAndKicksThem() {
        // The room lists the guest, and me entering makes the two rows open waits for.
        server.addRoom(me, "Host's room", guest);
        ChatRoomActivity room = InRoom.enter(screens, me);
        RoomUserListDialog dialog = open(room, 2);
        assertEquals(room.getString(R.string.room_tag_owner),
                ((TextView) row(dialog, "Host").findViewById(R.id.chat_room_list_users_state)).getText().toString());
        row(dialog, "Guest").findViewById(R.id.chat_room_list_item_ll).performClick();
        Intent intent = shadowOf(room).getNextStartedActivity();
        assertEquals(UserZoneActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(guest, intent.getLongExtra("USER_ZONE_UID", 0));

        // The list is opened a second time after the profile screen was started.
        RoomUserListDialog again = open(room, 2);
        TextView kick = row(again, "Guest").findViewById(R.id.chat_room_list_users_out);
        assertEquals(room.getString(R.string.kick_out), kick.getText().toString());
        kick.performClick();
        Idle.until(() -> server.lastCall("/room/member/kick") != null, 5000);
        // lTid is the user being kicked and roomId is the owner's id.
        assertEquals(guest, server.lastCall("/room/member/kick").l("lTid"));
        assertEquals(me, server.lastCall("/room/member/kick").l("roomId"));
        // A kick closes the list.
        Idle.until(() -> !again.isAdded(), 5000);
        synchronized (server) {
            assertFalse(server.room(me).members.contains(guest));
        }
        // Reopening waits for a single row, so the guest is gone from the list as well as from the
        // server.
        open(room, 1);
    }

    @Test
    public void anAdminKicksVisitorsButNotTheOwnerAndManagesNoRoles() {
        long owner = server.addUser("966", "500000343", "secret3", "Owner");
        server.addRoom(owner, "Owner's room", owner, guest);
        synchronized (server) {
            // An entry of 1 for me in mPermissions makes the list treat me as an admin, as the
            // text_admin check below shows.
            server.room(owner).info.mPermissions.put(me, 1);
        }
        ChatRoomActivity room = InRoom.enter(screens, owner);
        // Three rows: the owner and the guest named in addRoom, plus me on entering.
        RoomUserListDialog dialog = open(room, 3);
        // An admin gets no user-management entry.
        assertEquals(View.GONE, dialog.getView().findViewById(R.id.text_chat_room_user_manager).getVisibility());
        assertTrue(row(dialog, "Guest").findViewById(R.id.chat_room_list_users_out).isShown());
        assertFalse(row(dialog, "Owner").findViewById(R.id.chat_room_list_users_out).isShown());
        assertFalse(row(dialog, "Host").findViewById(R.id.chat_room_list_users_out).isShown());
        assertTrue(row(dialog, "Host").findViewById(R.id.text_admin).isShown());
        // Only visibility is checked; no kick request is sent.
        assertNull(server.lastCall("/room/member/kick"));
    }
}
