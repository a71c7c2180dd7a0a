/*
 * Drives the Lock item of the room's more-menu as the owner. Lock opens LockRoomDialog, whose
 * password and lockButton fields the tests set and click directly. The request carries the four
 * digits as an int, and the server's notify then sets AppState.currentRoom.bLocked and posts a
 * line in the chat. Once the room is locked, the same menu offers Unlock, which sends 0 with no
 * dialog. Only a Baron, set here as aristocracy level 2, gets the dialog, and the app itself
 * refuses a short code or 0000.
 */
package com.melnotia.maimai.module.chatroom.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.melnotia.maimai.AppState;
import com.melnotia.maimai.module.chatroom.ChatRoomActivity;
import com.melnotia.maimai.testing.Dialogs;
import com.melnotia.maimai.testing.Idle;
import com.melnotia.maimai.testing.InRoom;
import com.melnotia.maimai.testing.OnScreen;
import com.melnotia.maimai.testing.Screens;
import com.melnotia.maimai.testing.SignedIn;
import com.mika.alo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/**
 * The owner locks and unlocks the room from the more-menu. The dialog's digits reach it through
 * PasswordInputView's listener, which sets a stripped colour (Color.parseColor("") in
 * LockRoomDialog.onActivityCreated), so the tests put the typed password where that listener does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class LockRoomDialogTest {

    private final Screens screens = new Screens();
    private BackendServer server;
    private long me;

    @Before
    public void setUp() {
        me = InRoom.signedIn("500000311", "Host");
        server = BackendServer.get();
    }

    @After
    public void tearDown() {
        screens.closeAll();
    }

    /** The user becomes a Baron, as the app learns at its next user login. */
    private void baron() {
        // Without this call, the lock test shows that Lock brings up the baron_can_lock_room
        // notice.
        SignedIn.aristocracy(me, 2);
    }

    private static void menu(ChatRoomActivity room, int item) {
        InRoom.pause();
        room.findViewById(R.id.chat_room_more).performClick();
        Idle.until(() -> Dialogs.shows(room.getString(item)), 5000);
        // Clicks the item once the menu shows it, so each call opens the menu and picks in one
        // step.
        Dialogs.click(room.getString(item));
    }

    private static LockRoomDialog lockDialog(ChatRoomActivity room) {
        Idle.until(() -> room.getSupportFragmentManager().findFragmentByTag(LockRoomDialog.class.getName()) != null, 5000);
        LockRoomDialog dialog = (LockRoomDialog) room.getSupportFragmentManager().findFragmentByTag(LockRoomDialog.class.getName());
        // The fragment can be found before lockButton is set, so the wait is on the field itself.
        Idle.until(() -> dialog.lockButton != null, 5000);
        return dialog;
    }

    private static void lockWith(LockRoomDialog dialog, String password) {
        // The field is written directly, in place of typing into the digit view.
        dialog.password = password;
        dialog.lockButton.performClick();
    }

    @Test
    public void baronLocksAndUnlocksTheRoom() {
        baron();
        ChatRoomActivity room = InRoom.enter(screens, me);
        menu(room, R.string.lock);
        lockWith(lockDialog(room), "1234");
        Idle.until(() -> server.lastCall("/room/lock/update") != null, 5000);
        // The password reaches the server as the int 1234 under iPassWord.
        assertEquals(1234, server.lastCall("/room/lock/update").i("iPassWord"));
        assertEquals(me, server.lastCall("/room/lock/update").l("roomId"));
        Idle.until(() -> room.getString(R.string.room_lock_succeed).equals(ShadowToast.getTextOfLatestToast()), 5000);
        // The server's notify 1109 locks the room on screen and tells the chat.
        Idle.until(() -> AppState.currentRoom.bLocked, 5000);
        Idle.until(() -> OnScreen.shows(room, room.getString(R.string.room_owner_lock_room)), 5000);

        menu(room, R.string.Unlock);
        // lastCall still returns the lock call with 1234 until the unlock arrives, so the wait is
        // on the value 0 rather than on non-null.
        Idle.until(() -> server.lastCall("/room/lock/update").i("iPassWord") == 0, 5000);
        Idle.until(() -> !AppState.currentRoom.bLocked, 5000);
        Idle.until(() -> OnScreen.shows(room, room.getString(R.string.room_owner_unlock_room)), 5000);
        synchronized (server) {
            // The server keeps 0 as the password of an unlocked room.
            assertEquals(0, server.room(me).password);
        }
    }

    @Test
    public void locksOnlyForABaronWithFourDigitsOtherThanZeros() {
        ChatRoomActivity room = InRoom.enter(screens, me);
        menu(room, R.string.lock);
        // Without the Baron level, Lock shows a notice dialog and never adds LockRoomDialog.
        Idle.until(() -> Dialogs.shows(room.getString(R.string.baron_can_lock_room)), 5000);
        assertNull(room.getSupportFragmentManager().findFragmentByTag(LockRoomDialog.class.getName()));
        // The notice is dismissed so the next menu click is not blocked by it.
        Dialogs.click(room.getString(R.string.cancel));

        // The level is raised after entering, and the next menu click already sees it.
        baron();
        menu(room, R.string.lock);
        LockRoomDialog dialog = lockDialog(room);
        lockWith(dialog, "123");
        // Three digits are too few, so the app asks for the code.
        Idle.until(() -> room.getString(R.string.room_please_enter_code).equals(ShadowToast.getTextOfLatestToast()), 5000);
        lockWith(dialog, "0000");
        Idle.until(() -> room.getString(R.string.room_canot_enter_0000).equals(ShadowToast.getTextOfLatestToast()), 5000);
        // Both refusals keep the dialog open, send nothing and leave the room unlocked.
        assertTrue(dialog.isAdded());
        assertNull(server.lastCall("/room/lock/update"));
        assertFalse(AppState.currentRoom.bLocked);
    }
}
