/*
 * Robolectric tests for the owner's admin and receptionist screen, opened from the member list of
 * the owner's room. setUp signs in the host and creates the host's room with a guest in it.
 * openManager goes from the member count through the manage entry, checks the started intent and
 * opens UserManagerActivity. Tests preset ranks and limits in the server's room info before
 * opening: mPermissions maps a user to a level, mPmsnMaxNum maps a level to its limit. They then
 * check the permission update requests and what the list shows.
 */
package com.melnotia.maimai.module.chatroom.roomusermanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.melnotia.maimai.module.chatroom.ChatRoomActivity;
import com.melnotia.maimai.module.chatroom.roomusermanager.userlist.RoomUserManagerDialog;
import com.melnotia.maimai.testing.Dialogs;
import com.melnotia.maimai.testing.Idle;
import com.melnotia.maimai.testing.InRoom;
import com.melnotia.maimai.testing.OnScreen;
import com.melnotia.maimai.testing.Screens;
import com.mika.alo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import backend.BackendServer;

/** The owner's admins and receptionists screen, opened from the room's member list: add and remove an admin, the admin limit. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class UserManagerActivityTest {

    private final Screens screens = new Screens();
    private BackendServer server;
    private long me;
    private long guest;

    @Before
    public void setUp() {
        me = InRoom.signedIn("500000351", "Host");
        server = BackendServer.get();
        guest = server.addUser("966", "500000352", "secret2", "Guest");
        // The guest is put into the room so the admin picker has someone to list.
        server.addRoom(me, "Host's room", guest);
    }

    @After
    public void tearDown() {
        screens.closeAll();
    }

    /** From the room's member list, opens the owner's admins and receptionists screen. */
    private UserManagerActivity openManager() {
        ChatRoomActivity room = InRoom.enter(screens, me);
        InRoom.pause();
        room.findViewById(R.id.chat_room_num_rl).performClick();
        Idle.until(() -> Dialogs.shows(room.getString(R.string.room_manage_users)), 5000);
        Dialogs.click(room.getString(R.string.room_manage_users));
        Idle.until(() -> shadowOf(room).peekNextStartedActivity() != null, 5000);
        Intent intent = shadowOf(room).getNextStartedActivity();
        assertEquals(UserManagerActivity.class.getName(), intent.getComponent().getClassName());
        // The screen is started for the owner's own room.
        assertEquals(me, intent.getLongExtra(UserManagerActivity.EXTRA_ROOM_ID, 0));
        UserManagerActivity manager = screens.open(UserManagerActivity.class, intent);
        // The add-receptionist entry appears once the list has loaded, so openManager returns a
        // ready screen.
        Idle.until(() -> OnScreen.shows(manager, manager.getString(R.string.room_add_receptionist)), 5000);
        return manager;
    }

    @Test
    public void ownerMakesAMemberAnAdmin() {
        UserManagerActivity manager = openManager();
        // The screen loads the room's info for that room id, which supplies the permissions and
        // limits listed.
        assertEquals(me, server.lastCall("/room/base/info/getRoomInfo").l("roomId"));
        InRoom.pause();
        click(manager, R.string.room_add_admin);
        Idle.until(() -> manager.getSupportFragmentManager().findFragmentByTag("ChatRoomUsersDialog") != null, 5000);
        RoomUserManagerDialog picker = (RoomUserManagerDialog) manager.getSupportFragmentManager().findFragmentByTag("ChatRoomUsersDialog");
        Idle.until(() -> picker.getView() != null && OnScreen.shows(picker.getView(), "Guest"), 5000);
        ListView users = picker.getView().findViewById(R.id.chat_room_user_list);
        InRoom.pause();
        // The picker's first row is the guest, the only other member.
        users.performItemClick(users.getChildAt(0), 0, 0);

        Idle.until(() -> server.lastCall("/room/member/permission/update") != null, 5000);
        BackendServer.Call call = server.lastCall("/room/member/permission/update");
        assertEquals(guest, call.l("lTid"));
        // Level 1 makes the guest an admin, the same level the next test presets as admin.
        assertEquals(1, call.i("ePMSN"));
        assertEquals(me, call.l("lRoomId"));
        // The list reloads with the new admin and a button to remove them.
        Idle.until(() -> OnScreen.shows(manager, "Guest"), 5000);
    }

    @Test
    public void ownerRemovesAnAdmin() {
        synchronized (server) {
            server.room(me).info.mPermissions.put(guest, 1);
        }
        UserManagerActivity manager = openManager();
        Idle.until(() -> OnScreen.shows(manager, "Guest"), 5000);
        // Delete buttons stay hidden until remove mode is switched on from the top-right menu.
        assertFalse(OnScreen.shows(manager, manager.getString(R.string.delete)));
        manager.findViewById(R.id.img_right_more).performClick();
        Idle.until(() -> Dialogs.shows(manager.getString(R.string.remove_member)), 5000);
        Dialogs.click(manager.getString(R.string.remove_member));
        Idle.until(() -> OnScreen.shows(manager, manager.getString(R.string.delete)), 5000);
        InRoom.pause();
        click(manager, R.string.delete);
        Idle.until(() -> Dialogs.shows(manager.getString(R.string.are_you_sure_remove)), 5000);
        Dialogs.click(manager.getString(R.string.confirm));

        Idle.until(() -> server.lastCall("/room/member/permission/update") != null, 5000);
        assertEquals(guest, server.lastCall("/room/member/permission/update").l("lTid"));
        // Removal sends level 9 for the guest.
        assertEquals(9, server.lastCall("/room/member/permission/update").i("ePMSN"));
        Idle.until(() -> !OnScreen.shows(manager, "Guest"), 5000);
    }

    @Test
    public void offersNoNewAdminOnceTheRoomsAdminsAreFull() {
        long other = server.addUser("966", "500000353", "secret3", "Other");
        synchronized (server) {
            // The admin limit of 1 is already used by other, so the add-admin entry is hidden
            // while add-receptionist, with a limit of 3 and none used, stays.
            server.room(me).info.mPmsnMaxNum.put(1, 1);
            server.room(me).info.mPmsnMaxNum.put(2, 3);
            server.room(me).info.mPermissions.put(other, 1);
        }
        UserManagerActivity manager = openManager();
        Idle.until(() -> OnScreen.shows(manager, "Other"), 5000);
        assertFalse(OnScreen.shows(manager, manager.getString(R.string.room_add_admin)));
        assertTrue(OnScreen.shows(manager, manager.getString(R.string.room_add_receptionist)));
    }

    @Test
    public void aRoomWithoutAReceptionistLimitStillListsItsAdmins() {
        long other = server.addUser("966", "500000354", "secret4", "Other");
        synchronized (server) {
            // Only an admin limit is set, with no entry for level 2; with 1 of 2 admin places
            // used, add admin is still offered and the admin list still loads.
            server.room(me).info.mPmsnMaxNum.put(1, 2);
            server.room(me).info.mPermissions.put(other, 1);
        }
        UserManagerActivity manager = openManager();
        Idle.until(() -> OnScreen.shows(manager, "Other"), 5000);
        assertTrue(OnScreen.shows(manager, manager.getString(R.string.room_add_admin)));
    }

    /** Taps the shown view holding the text on the screen's list. */
    private static void click(UserManagerActivity manager, int text) {
        // Only rows currently laid out are searched; if none holds the text, the AssertionError
        // fails the test with that text.
        RecyclerView list = manager.findViewById(R.id.chat_room_user_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View found = OnScreen.find(list.getChildAt(i), manager.getString(text));
            if (found != null) {
                found.performClick();
                return;
            }
        }
        throw new AssertionError("no " + manager.getString(text));
    }

}
