/*
 * Robolectric tests that drive the sub-room switch of the user's own chat room through the room's
 * more menu, against the in-process BackendServer. Each test signs in through InRoom.signedIn,
 * grants Baron rank through baron() where needed, enters the room with InRoom.enter and then taps
 * through the dialogs, waiting with Idle.until. It then checks two things: the requests the server
 * recorded through lastCall, and the server's room state, read under the server's lock. Any
 * screens opened through the shared Screens object are closed again in tearDown.
 */
package com.melnotia.maimai.module.chatroom.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melnotia.maimai.module.chatroom.ChatRoomActivity;
import com.melnotia.maimai.testing.Dialogs;
import com.melnotia.maimai.testing.Idle;
import com.melnotia.maimai.testing.InRoom;
import com.melnotia.maimai.testing.Screens;
import com.melnotia.maimai.testing.SignedIn;
import com.melnotia.maimai.utils.roomManager.RoomManagerUtils;
import com.mika.alo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** Sub-rooms of the own room, switched on from the room's menu and created from its prompt. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class UpdateRoomInfoDialogTest {

    /**
     * Collects the screens a test opens so tearDown can close them, keeping one test's activities
     * out of the next.
     */
    private final Screens screens = new Screens();
    private BackendServer server;
    private long me;

    @Before
    public void setUp() {
        // The signed-in user's id, which also keys the user's own room on the server:
        // server.room(me) is the room InRoom.enter(screens, me) opens.
        me = InRoom.signedIn("500000341", "Baron");
        server = BackendServer.get();
    }

    @After
    public void tearDown() {
        screens.closeAll();
    }

    /** The user becomes a Baron, as the app learns at its next user login. */
    private void baron() {
        // Rank level 2 is what unlocks the sub-room entry. The second test calls this after the
        // room is already open, and the next menu then offers sub-rooms without re-entering.
        SignedIn.aristocracy(me, 2);
    }

    /** Opens the room's more menu. */
    private static void more(ChatRoomActivity room) {
        InRoom.pause();
        room.findViewById(R.id.chat_room_more).performClick();
        // The exit entry is always in the more menu, so seeing it marks the menu as open; the wait
        // gives up after 5000 ms.
        Idle.until(() -> Dialogs.shows(room.getString(R.string.exit)), 5000);
    }

    @Test
    public void switchesSubRoomsOnAndCreatesOne() {
        baron();
        ChatRoomActivity room = InRoom.enter(screens, me);
        more(room);
        Dialogs.click(room.getString(R.string.sub_room));
        Idle.until(() -> server.lastCall("/room/sub/state/update") != null, 5000);
        // A room whose sub-rooms are still unset is switched on with eSubState 1, and the third
        // test shows 2 being sent to switch them off.
        assertEquals(1, server.lastCall("/room/sub/state/update").i("eSubState"));
        // With sub-rooms just switched on and none existing, the app prompts to create one.
        Idle.until(() -> Dialogs.shows(room.getString(R.string.no_sub_room_create_now)), 5000);
        Dialogs.click(room.getString(R.string.create));

        Idle.until(() -> Dialogs.shows(room.getString(R.string.room_subroom_create)), 5000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.text_edit)).setText("Side room");
        // Tapping the label field opens the tag picker, whose first row holds the second-level
        // tags as children of ftl_second.
        dialog.findViewById(R.id.tv_lable).performClick();
        ListView labels = dialog.findViewById(R.id.clv_lable);
        Idle.until(() -> labels.getChildCount() > 0, 5000);
        ViewGroup tags = labels.getChildAt(0).findViewById(R.id.ftl_second);
        Idle.until(() -> tags.getChildCount() > 1, 5000);
        // The tag at child 1 of the first row is expected to be Music, as the label text asserts
        // next.
        tags.getChildAt(1).performClick();
        assertEquals("Tag: Music", ((TextView) dialog.findViewById(R.id.tv_lable)).getText().toString());
        dialog.findViewById(R.id.text_save).performClick();

        Idle.until(() -> server.lastCall("/room/sub/create") != null, 5000);
        assertEquals("Side room", server.lastCall("/room/sub/create").s("sName"));
        // The create request carries eType 2 along with the typed name.
        assertEquals(2, server.lastCall("/room/sub/create").i("eType"));
        // Created: the owner is taken into the new sub-room.
        Idle.until(() -> shadowOf(room).peekNextStartedActivity() != null, 8000);
        Intent intent = shadowOf(room).getNextStartedActivity();
        assertEquals(ChatRoomActivity.class.getName(), intent.getComponent().getClassName());
        long sub = intent.getLongExtra("roomId", 0);
        // Server state is read under the server's own lock, the same lock the tests take to change
        // it.
        synchronized (server) {
            // The sub-room's prid is the owner's room id, and the owner's room stays at subState 1
            // (on).
            assertEquals(me, server.room(sub).info.prid);
            assertEquals("Side room", server.room(sub).info.sName);
            assertEquals(1, server.room(me).info.subState);
        }
        assertEquals(room.getString(R.string.succeed), ShadowToast.getTextOfLatestToast());
        // The drawer, opened for the new sub-room, lists it.
        RecyclerView list = room.findViewById(R.id.chat_room_list_view);
        // The drawer is expected to hold exactly the one new sub-room.
        Idle.until(() -> list.getChildCount() == 1, 5000);
        assertEquals("Side room", ((TextView) list.getChildAt(0).findViewById(R.id.chat_room_list_name)).getText().toString());
    }

    @Test
    public void offersSubRoomsToBaronsOnlyAndNeedsANameAndATag() {
        ChatRoomActivity room = InRoom.enter(screens, me);
        more(room);
        // Without Baron rank the menu lacks the sub-room entry; the menu is dismissed so the next
        // more() opens a fresh one.
        assertFalse(Dialogs.shows(room.getString(R.string.sub_room)));
        ShadowDialog.getLatestDialog().dismiss();

        baron();
        more(room);
        Dialogs.click(room.getString(R.string.sub_room));
        Idle.until(() -> Dialogs.shows(room.getString(R.string.no_sub_room_create_now)), 5000);
        Dialogs.click(room.getString(R.string.create));
        Idle.until(() -> Dialogs.shows(room.getString(R.string.room_subroom_create)), 5000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Saving checks the name first: with both fields empty, only the name prompt shows.
        dialog.findViewById(R.id.text_save).performClick();
        Idle.until(() -> room.getString(R.string.room_please_enter_room_name).equals(ShadowToast.getTextOfLatestToast()), 5000);
        ((EditText) dialog.findViewById(R.id.text_edit)).setText("Side room");
        // With a name but no tag, the tag prompt shows, and neither attempt reaches the server.
        dialog.findViewById(R.id.text_save).performClick();
        Idle.until(() -> room.getString(R.string.room_please_select_tag).equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertNull(server.lastCall("/room/sub/create"));
    }

    @Test
    public void switchesSubRoomsOffAfterConfirming() {
        baron();
        synchronized (server) {
            // Preset before entering, so the room loads with sub-rooms on and the menu entry asks
            // to shut them down instead of switching them on.
            server.room(me).info.subState = 1;
        }
        ChatRoomActivity room = InRoom.enter(screens, me);
        more(room);
        Dialogs.click(room.getString(R.string.sub_room));
        Idle.until(() -> Dialogs.shows(room.getString(R.string.sure_shut_sub_room)), 5000);
        Dialogs.click(room.getString(R.string.shut_down_sub_room));

        Idle.until(() -> server.lastCall("/room/sub/state/update") != null, 5000);
        assertEquals(2, server.lastCall("/room/sub/state/update").i("eSubState"));
        Idle.until(() -> room.getString(R.string.shut_down_sub_room).equals(ShadowToast.getTextOfLatestToast()), 5000);
        // Besides the server, the app's own current-room copy is updated to subState 2 (off).
        assertEquals(2, RoomManagerUtils.getCurrentRoom().subState);
    }
}
