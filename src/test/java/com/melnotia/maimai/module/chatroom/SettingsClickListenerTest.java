/*
 * Exercises the chat room's more-menu: the owner clears the chat and the likes, a visitor reports
 * the room, and the owner's menu is checked for the items it offers. Each action runs from a menu
 * click, sometimes through a confirm dialog, to a server call keyed by the room id, and the test
 * waits for the answer to show as a toast or on screen. An owner's room id is their user id, so
 * the owner's requests carry me.
 */
package com.melnotia.maimai.module.chatroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.melnotia.maimai.oversea.ui.ReportActivity;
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
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** The room's more-menu utilities (clear chat, clear likes, report the room). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class SettingsClickListenerTest {

    private final Screens screens = new Screens();
    private BackendServer server;
    private long me;

    @Before
    public void setUp() {
        me = InRoom.signedIn("500000301", "Host");
        server = BackendServer.get();
    }

    @After
    public void tearDown() {
        screens.closeAll();
    }

    /** Taps the room's more button and waits for its menu to show the item. */
    private static void openMenu(ChatRoomActivity room, int item) {
        InRoom.pause();
        room.findViewById(R.id.chat_room_more).performClick();
        // Waiting for the item's text makes sure the menu dialog is showing before Dialogs.click
        // looks for it.
        Idle.until(() -> Dialogs.shows(room.getString(item)), 5000);
    }

    @Test
    public void ownerClearsTheChatAndTheLikes() {
        synchronized (server) {
            // Likes are switched on before entering so the owner's menu offers to clear them; the
            // last test shows the item is absent otherwise.
            server.room(me).info.likeFeatureEnabled = true;
        }
        ChatRoomActivity room = InRoom.enter(screens, me);
        room.findViewById(R.id.emotion_chat).performClick();
        ((EditText) room.findViewById(R.id.input)).setText("Before the clean");
        room.findViewById(R.id.btn_send).performClick();
        // A message is sent and shown first so that clearing the chat has something to remove.
        Idle.until(() -> OnScreen.shows(room, "Before the clean"), 5000);

        openMenu(room, R.string.one_key_clear);
        Dialogs.click(room.getString(R.string.one_key_clear));
        // Clearing the chat asks for confirmation, and nothing is sent until ok is clicked.
        Idle.until(() -> Dialogs.shows(room.getString(R.string.if_need_clear_chat)), 5000);
        Dialogs.click(room.getString(R.string.ok));
        Idle.until(() -> server.lastCall("/room/message/clean") != null, 5000);
        assertEquals(me, server.lastCall("/room/message/clean").l("roomId"));
        // The server's notify 1201 empties the room's chat.
        Idle.until(() -> !OnScreen.shows(room, "Before the clean"), 5000);
        Idle.until(() -> room.getString(R.string.succeed).equals(ShadowToast.getTextOfLatestToast()), 5000);

        openMenu(room, R.string.room_clear_heart);
        // Clearing likes has no confirm step: the menu click alone sends the request.
        Dialogs.click(room.getString(R.string.room_clear_heart));
        Idle.until(() -> server.lastCall("/room/base/likeValue/clear") != null, 5000);
        assertEquals(me, server.lastCall("/room/base/likeValue/clear").l("roomId"));
        // This action answers with clear_success, not the succeed toast that the chat clear shows.
        Idle.until(() -> room.getString(R.string.clear_success).equals(ShadowToast.getTextOfLatestToast()), 5000);
    }

    @Test
    public void visitorReportsTheRoom() {
        long owner = server.addUser("966", "500000302", "secret2", "Owner");
        ChatRoomActivity room = InRoom.enter(screens, owner);
        openMenu(room, R.string.report);
        Dialogs.click(room.getString(R.string.report));
        Intent intent = shadowOf(room).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), intent.getComponent().getClassName());
        // The report screen gets type 1 and the owner's id as reportUid; a default of 0 would mean
        // the extra was not set.
        assertEquals(1, intent.getIntExtra("type", 0));
        assertEquals(owner, intent.getLongExtra("reportUid", 0));
    }

    @Test
    public void ownersMenuManagesTheRoomAndOffersLikesOnlyWhenTheRoomHasThem() {
        ChatRoomActivity room = InRoom.enter(screens, me);
        openMenu(room, R.string.one_key_clear);
        assertTrue(Dialogs.shows(room.getString(R.string.edit_room_theme)));
        assertTrue(Dialogs.shows(room.getString(R.string.lock)));
        assertTrue(Dialogs.shows(room.getString(R.string.exit)));
        // Likes are off by default here, so the clear item is missing, and the owner is not
        // offered a report of their own room.
        assertFalse(Dialogs.shows(room.getString(R.string.room_clear_heart)));
        assertFalse(Dialogs.shows(room.getString(R.string.report)));
    }
}
