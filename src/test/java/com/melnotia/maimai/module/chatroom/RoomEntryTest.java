/*
 * Checks how ChatRoomHelper.enterRoom handles a locked room and rooms the server refuses, starting
 * each entry from a bare FragmentActivity. A locked room shows a password dialog, its digits go
 * out in the websocket SUBSCRIBE call, and only the right answer starts ChatRoomActivity. A wrong
 * password, a kick or a block leaves the user outside, and the refusals show a toast. Server state
 * is changed under the server's lock before each entry, and the heartbeat setting one test
 * shortens is put back afterwards.
 */
package com.melnotia.maimai.module.chatroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.melnotia.maimai.AppState;
import com.melnotia.maimai.net.model.remoteconfig.NetConfig;
import com.melnotia.maimai.testing.Idle;
import com.melnotia.maimai.testing.InRoom;
import com.melnotia.maimai.testing.Screens;
import com.melnotia.maimai.ui.widget.PasswordInputView;
import com.mika.alo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** Entering a locked room with its password, and the server's refusals when entering. */
@RunWith(RobolectricTestRunner.class)
public class RoomEntryTest {

    private final Screens screens = new Screens();
    private BackendServer server;
    private long me;
    private long owner;
    /**
     * An empty activity the entries start from; ChatRoomActivity is expected as the next activity
     * it starts.
     */
    private FragmentActivity host;

    @Before
    public void setUp() {
        me = InRoom.signedIn("500000001", "Me");
        server = BackendServer.get();
        owner = server.addUser("966", "500000002", "secret2", "Owner");
        host = screens.open(FragmentActivity.class, null);
    }

    @After
    public void tearDown() {
        screens.closeAll();
    }

    /** Locks the owner's room with 4321, goes to enter it and returns the password field it asks with. */
    private PasswordInputView enterLockedRoom() {
        synchronized (server) {
            // A non-zero password locks the room on the server; the lock tests show 0 as the
            // unlocked value.
            server.room(owner).password = 4321;
        }
        ChatRoomHelper.enterRoom(host, owner);
        // Waits until the newest dialog is showing, then reads the password field from it.
        Idle.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000);
        return ShadowDialog.getLatestDialog().findViewById(R.id.enter_room_pwd);
    }

    @Test
    public void lockedRoomAsksForItsPassword() {
        PasswordInputView password = enterLockedRoom();

        // 0000 is never a room password: nothing is sent.
        password.setText("0000");
        Idle.until(() -> host.getString(R.string.room_canot_enter_0000).equals(ShadowToast.getTextOfLatestToast()), 5000);
        // With no SUBSCRIBE call at all, the 0000 check happens in the app before anything is
        // sent.
        assertNull(server.lastCall("ws:SUBSCRIBE"));

        password.setText("4321");
        // peek leaves the intent queued, so it can be read again below.
        Idle.until(() -> shadowOf(host).peekNextStartedActivity() != null, 8000);
        // The password travels as the string "4321", not as a number.
        assertEquals("4321", server.lastCall("ws:SUBSCRIBE").s("password"));
        Intent intent = shadowOf(host).peekNextStartedActivity();
        assertEquals(ChatRoomActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(owner, intent.getLongExtra("roomId", 0));
    }

    @Test
    public void wrongPasswordStaysOutAndStartsNoHeartbeat() {
        NetConfig config = AppState.netConfig.get();
        // Saved so finally can restore it, because AppState.netConfig is shared by every test.
        int interval = config.roomReartbeatInterval;
        // An interval of 1 lets the 2500 ms wait below cover more than two heartbeats.
        config.roomReartbeatInterval = 1;
        AppState.netConfig.set(config);
        try {
            enterLockedRoom().setText("1234");
            // The wrong password does reach the server, and the refusal comes back from it.
            Idle.until(() -> server.lastCall("ws:SUBSCRIBE") != null, 5000);
            // Two heartbeat intervals after the refusal, nothing has asked to reenter the room.
            long end = System.currentTimeMillis() + 2500;
            Idle.until(() -> System.currentTimeMillis() > end, 5000);
            // With no reenter call and no membership, the refused entry left nothing running and
            // nothing joined.
            assertNull(server.lastCall("/room/reenter"));
            synchronized (server) {
                assertFalse(server.room(owner).members.contains(me));
            }
        } finally {
            config.roomReartbeatInterval = interval;
            AppState.netConfig.set(config);
        }
    }

    @Test
    public void refusedEntriesShowWhyAndStayOut() {
        synchronized (server) {
            server.room(owner).kicked.add(me);
        }
        ChatRoomHelper.enterRoom(host, owner);
        Idle.until(() -> host.getString(R.string.room_kicked_out_of_room).equals(ShadowToast.getTextOfLatestToast()), 8000);
        assertNull(shadowOf(host).getNextStartedActivity());
        // currentRoomId 0 and inRoom false mean the app's global room state was never set.
        assertEquals(0, AppState.currentRoomId);
        assertFalse(AppState.inRoom);

        synchronized (server) {
            // The kick is cleared so that the second entry is refused only for the block, which
            // sits on the owner's list against me.
            server.room(owner).kicked.clear();
            server.state().users.get(owner).blocks.add(me);
        }
        ChatRoomHelper.enterRoom(host, owner);
        Idle.until(() -> host.getString(R.string.room_on_each_other_blocklist_canot_enter).equals(ShadowToast.getTextOfLatestToast()), 8000);
        assertNull(shadowOf(host).getNextStartedActivity());
    }
}
