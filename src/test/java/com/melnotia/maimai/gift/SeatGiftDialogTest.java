/*
 * Tests the room gift panel (SeatGiftDialog, tagged "SendGiftDialog") against the fake backend. In
 * each test the giver signs in, the owner is created, the giver enters the owner's room, and the
 * panel opens from the gift button. openPanel waits until the panel shows the expected balance, so
 * coins must be set before it is called. pickGift taps a cell in the first grid of the first child
 * fragment. The tests then check the /room/member/gift call (gift id, count, room, targets), the
 * coin balance, and what the room shows afterwards. The three cases cover ten gifts to the owner,
 * one gift to everyone seated, and sends refused without a gift or without coins.
 */
package com.melnotia.maimai.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melnotia.maimai.module.chatroom.ChatRoomActivity;
import com.melnotia.maimai.net.model.NumList;
import com.melnotia.maimai.testing.Idle;
import com.melnotia.maimai.testing.InRoom;
import com.melnotia.maimai.testing.OnScreen;
import com.melnotia.maimai.testing.Screens;
import com.melnotia.maimai.wallet.RechargeActivity;
import com.mika.alo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import backend.BackendServer;

/** Sending a gift in a room from the gift panel. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class SeatGiftDialogTest {

    private final Screens screens = new Screens();
    private BackendServer server;
    private long me;
    private long owner;

    @Before
    public void setUp() {
        me = InRoom.signedIn("500000011", "Giver");
        server = BackendServer.get();
        owner = server.addUser("966", "500000012", "secret2", "Owner");
    }

    @After
    public void tearDown() {
        screens.closeAll();
    }

    /** Opens the gift panel from the room's gift button and waits for the balance. */
    private SeatGiftDialog openPanel(ChatRoomActivity room, String balance) {
        InRoom.pause();
        room.findViewById(R.id.emotion_gift).performClick();
        Idle.until(() -> room.getSupportFragmentManager().findFragmentByTag("SendGiftDialog") != null, 5000);
        SeatGiftDialog panel = (SeatGiftDialog) room.getSupportFragmentManager().findFragmentByTag("SendGiftDialog");
        // contentEquals compares character content, so this works whatever CharSequence type the
        // TextView holds.
        Idle.until(() -> balance.contentEquals(text(panel, R.id.dialog_gift_balance)), 5000);
        return panel;
    }

    private static CharSequence text(SeatGiftDialog panel, int id) {
        return ((TextView) panel.findViewById(id)).getText();
    }

    /** Taps the gift at that place of the "all" tab's first grid. */
    private static void pickGift(SeatGiftDialog panel, int index) {
        // The panel's first child fragment is taken as the "all" tab.
        GiftPageFragment all = (GiftPageFragment) panel.getChildFragmentManager().getFragments().get(0);
        ViewPager pages = all.getView().findViewById(R.id.fragment_vp_gift);
        // The pager creates its pages after layout, so this waits until one exists before reading
        // its first grid.
        Idle.until(() -> pages.getChildCount() > 0, 5000);
        AdapterView<?> grid = (AdapterView<?>) pages.getChildAt(0);
        // Passes index as both position and id. Picking index 1 leads to gift id 2 in the send
        // call checked below.
        grid.performItemClick(grid.getChildAt(index), index, index);
    }

    @Test
    public void sendsTenHeartsToTheOwnerFromTheRoomsGiftButton() {
        // 500 coins; openPanel then waits for "500" in the balance.
        server.setCoins(me, 500);
        ChatRoomActivity room = InRoom.enter(screens, owner);
        SeatGiftDialog panel = openPanel(room, "500");
        // From the bottom bar the panel offers the room's owner.
        assertEquals("Owner", text(panel, R.id.dialog_gift_name).toString());
        assertEquals(room.getString(R.string.room_owner), text(panel, R.id.dialog_gift_pos).toString());

        pickGift(panel, 1);
        panel.findViewById(R.id.dialog_gift_num).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView nums = popup.getContentView().findViewById(R.id.gift_num_list);
        // Scans the count popup for the row whose NumList number is 10 and clicks it. If no such
        // row exists, nothing is clicked and the check below fails.
        for (int i = 0; i < nums.getAdapter().getCount(); i++) {
            if (((NumList) nums.getAdapter().getItem(i)).getNumber() == 10) {
                nums.performItemClick(null, i, i);
            }
        }
        assertEquals("10", text(panel, R.id.dialog_gift_num).toString());
        panel.findViewById(R.id.dialog_gift_send).performClick();

        Idle.until(() -> server.lastCall("/room/member/gift") != null, 5000);
        BackendServer.Call call = server.lastCall("/room/member/gift");
        assertEquals(2, call.i("iGiftId"));
        assertEquals(10, call.i("iGiftNum"));
        assertEquals(owner, call.l("lRoomId"));
        assertEquals(Arrays.asList(owner), call.ids("vTids"));
        // 500 minus 400 leaves 100 spent on 10 gifts, i.e. 10 coins each, the same price the
        // all-row test relies on.
        assertEquals(400, server.coins(me));
        // The panel closes and the bar offers the same gift again for a while.
        assertNull(room.getSupportFragmentManager().findFragmentByTag("SendGiftDialog"));
        Idle.until(() -> room.findViewById(R.id.chat_gift_container).isShown(), 5000);
        // The room's chat shows the gift with its count, below the welcome line.
        RecyclerView chat = room.findViewById(R.id.barrage_chat_list);
        // Two chat items are the welcome line and the gift line.
        Idle.until(() -> chat.getAdapter().getItemCount() == 2, 5000);
        room.findViewById(R.id.ll_barrage_newmessage).performClick();
        Idle.until(() -> OnScreen.shows(chat, "x10"), 5000);
    }

    @Test
    public void sendsToEveryoneOnSeatsFromTheUsersPopupsAllRow() {
        server.setCoins(me, 500);
        long first = server.addUser("966", "500000013", "secret3", "First");
        long second = server.addUser("966", "500000014", "secret4", "Second");
        // Seats the two new users in the owner's room, so with the owner three people can receive.
        server.seat(owner, owner, first, 1);
        server.seat(owner, owner, second, 2);
        ChatRoomActivity room = InRoom.enter(screens, owner);
        SeatGiftDialog panel = openPanel(room, "500");

        // The popup lists the owner and both seated users, with the "all" row inside its window.
        panel.findViewById(R.id.dialog_gift_name_ll).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Heights are only known after layout, so this waits before measuring the popup.
        Idle.until(() -> popup.getContentView().getHeight() > 0, 5000);
        View all = popup.getContentView().findViewById(R.id.gift_user_all);
        assertEquals(3, ((ListView) popup.getContentView().findViewById(R.id.gift_user_list)).getChildCount());
        // The "all" row must have height and its bottom must lie within the popup's height, i.e.
        // not be cut off.
        assertTrue(all.getHeight() > 0 && all.getBottom() <= popup.getHeight());
        all.performClick();
        assertEquals(room.getString(R.string.chatroom_all_guest), text(panel, R.id.dialog_gift_name).toString());

        pickGift(panel, 1);
        panel.findViewById(R.id.dialog_gift_send).performClick();
        Idle.until(() -> server.lastCall("/room/member/gift") != null, 5000);
        // One send covers all three targets in the order owner, first, second.
        assertEquals(Arrays.asList(owner, first, second), server.lastCall("/room/member/gift").ids("vTids"));
        // Three targets at 10 coins each take 30, leaving 470.
        assertEquals(500 - 3 * 10, server.coins(me));
    }

    @Test
    public void refusesASendWithoutAGiftAndChargesNothingWithoutCoins() {
        ChatRoomActivity room = InRoom.enter(screens, owner);
        // No coins were set, so the panel must show a balance of "0".
        SeatGiftDialog panel = openPanel(room, "0");

        // No gift picked: the panel says so and stays.
        panel.findViewById(R.id.dialog_gift_send).performClick();
        Idle.until(() -> ShadowToast.getTextOfLatestToast() != null, 5000);
        assertEquals(room.getString(R.string.room_gift_please_choose), ShadowToast.getTextOfLatestToast());
        assertTrue(panel.isAdded());
        // The refused send made no request at all.
        assertNull(server.lastCall("/room/member/gift"));

        // The recharge link of the panel opens the recharge screen.
        panel.findViewById(R.id.ll_roomgift_recharge).performClick();
        assertEquals(RechargeActivity.class.getName(),
                shadowOf(room).getNextStartedActivity().getComponent().getClassName());

        // With no coins the server refuses the gift (11000): nothing is charged, nobody is given it.
        pickGift(panel, 2);
        panel.findViewById(R.id.dialog_gift_send).performClick();
        Idle.until(() -> server.lastCall("/room/member/gift") != null, 5000);
        Idle.until(() -> true, 500);
        assertEquals(0, server.coins(me));
        // Reads the gift log while holding the server's monitor, so the read does not interleave
        // with code that locks the same object.
        synchronized (server) {
            assertTrue(server.state().giftLog.isEmpty());
        }
        // No gift was given, so the bar that repeats the last gift stays hidden.
        assertTrue(room.findViewById(R.id.chat_gift_container).getVisibility() != View.VISIBLE);
    }
}
