/*
 * Robolectric tests for sending a head frame to the room owner from the owner's seat menu, with
 * the giver signed in and the owner added as a second server user. open() waits for the frame list
 * fetched after login, taps the owner's seat, chooses "send hat" and returns the HeadWearDialog
 * fragment once it shows the expected coin balance. pick() then taps a frame on the dialog's first
 * page. Tests check the equip request's fields, the coins left on the server, the frame recorded
 * on the owner and whether the dialog closed. They also cover three other cases: no frame picked,
 * no coins, and a frame removed on the server while the dialog is open.
 */
package com.melnotia.maimai.module.chatroom.headwear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.melnotia.maimai.module.chatroom.ChatRoomActivity;
import com.melnotia.maimai.net.model.headwear.HeadWearEntry;
import com.melnotia.maimai.q.headwear.HeadWearHelper;
import com.melnotia.maimai.testing.Dialogs;
import com.melnotia.maimai.testing.Idle;
import com.melnotia.maimai.testing.InRoom;
import com.melnotia.maimai.testing.Screens;
import com.melnotia.uikit.gvp.widget.GridViewPager;
import com.mika.alo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import backend.BackendServer;

/** Sending a head frame to a seated user from the seat's menu. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class HeadWearDialogTest {

    private final Screens screens = new Screens();
    private BackendServer server;
    private long me;
    private long owner;

    @Before
    public void setUp() {
        me = InRoom.signedIn("500000021", "Giver");
        server = BackendServer.get();
        // The owner's id doubles as their room's id: the tests enter InRoom.enter(screens, owner)
        // and expect lRoomId to equal owner.
        owner = server.addUser("966", "500000022", "secret2", "Owner");
    }

    @After
    public void tearDown() {
        screens.closeAll();
    }

    /** Taps the owner's seat, then "send hat" in its menu, and waits for the dialog's balance. */
    private HeadWearDialog open(ChatRoomActivity room, String balance) {
        // The frames on offer: the server's list, which the app fetches after login.
        Idle.until(() -> !HeadWearHelper.getHeadWearList().isEmpty(), 5000);
        InRoom.pause();
        // The admin seat is the room owner's seat, so the avatar tap opens the menu for the owner.
        room.findViewById(R.id.chat_room_seat_admin).findViewById(R.id.chat_room_avatar).performClick();
        Idle.until(() -> Dialogs.shows(room.getString(R.string.send_hat)), 5000);
        Dialogs.click(room.getString(R.string.send_hat));
        // The dialog is a fragment found by the tag it is added under, not a platform Dialog.
        Idle.until(() -> room.getSupportFragmentManager().findFragmentByTag("SeatHeadWareDialog") != null, 5000);
        HeadWearDialog dialog = (HeadWearDialog) room.getSupportFragmentManager().findFragmentByTag("SeatHeadWareDialog");
        // The balance text is a CharSequence, hence contentEquals; waiting on it also ensures the
        // wallet reply has arrived before the test picks anything.
        Idle.until(() -> balance.contentEquals(((TextView) dialog.findViewById(R.id.dialog_gift_balance)).getText()), 5000);
        return dialog;
    }

    /** Taps the frame at that place of the first page. */
    private static void pick(HeadWearDialog dialog, int index) {
        GridViewPager pages = dialog.findViewById(R.id.gvp_content_a);
        // Page 0 is a RecyclerView inside the pager; the wait needs more than index items laid
        // out, so child index exists to tap.
        Idle.until(() -> pages.getChildCount() > 0 && ((RecyclerView) pages.getChildAt(0)).getChildCount() > index, 5000);
        ((RecyclerView) pages.getChildAt(0)).getChildAt(index).performClick();
    }

    @Test
    public void sendsAFrameToTheOwnerFromTheSeatMenu() {
        server.setCoins(me, 300);
        ChatRoomActivity room = InRoom.enter(screens, owner);
        HeadWearDialog dialog = open(room, "300");
        assertEquals("Owner", ((TextView) dialog.findViewById(R.id.dialog_gift_name)).getText().toString());

        // Index 1 is the server's second frame, id 2, as iEquipId shows.
        pick(dialog, 1);
        dialog.findViewById(R.id.dialog_gift_send).performClick();
        Idle.until(() -> server.lastCall("/room/member/equip") != null, 5000);
        BackendServer.Call call = server.lastCall("/room/member/equip");
        // iEquipType 1 marks a head frame; vTids lists the receivers, here only the owner.
        assertEquals(1, call.i("iEquipType"));
        assertEquals(2, call.i("iEquipId"));
        assertEquals(owner, call.l("lRoomId"));
        assertEquals(Arrays.asList(owner), call.ids("vTids"));
        // 300 coins before, 100 after: this frame costs 200.
        assertEquals(100, server.coins(me));
        // A successful send removes the dialog fragment.
        assertNull(room.getSupportFragmentManager().findFragmentByTag("SeatHeadWareDialog"));
        synchronized (server) {
            assertEquals(2, server.state().users.get(owner).head.id);
        }
    }

    @Test
    public void refusesASendWithoutAFrameAndChargesNothingWithoutCoins() {
        ChatRoomActivity room = InRoom.enter(screens, owner);
        HeadWearDialog dialog = open(room, "0");

        // With no frame picked, the send is refused locally: a toast, the dialog stays added, and
        // no equip request goes out.
        dialog.findViewById(R.id.dialog_gift_send).performClick();
        Idle.until(() -> ShadowToast.getTextOfLatestToast() != null, 5000);
        assertEquals(room.getString(R.string.please_choose_hats), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isAdded());
        assertNull(server.lastCall("/room/member/equip"));

        pick(dialog, 0);
        dialog.findViewById(R.id.dialog_gift_send).performClick();
        Idle.until(() -> server.lastCall("/room/member/equip") != null, 5000);
        Idle.until(() -> true, 500);
        // The request is still sent with zero coins; the server charges nothing and puts no frame
        // on the owner.
        assertEquals(0, server.coins(me));
        synchronized (server) {
            assertNull(server.state().users.get(owner).head);
        }
    }

    @Test
    public void aFrameWithdrawnMeanwhileIsRefusedWithTheServersReason() {
        server.setCoins(me, 300);
        ChatRoomActivity room = InRoom.enter(screens, owner);
        HeadWearDialog dialog = open(room, "300");
        synchronized (server) {
            // The frame is removed on the server only, so the open dialog still lists it at index
            // 0.
            server.state().headFrames.remove(0);
        }

        pick(dialog, 0);
        dialog.findViewById(R.id.dialog_gift_send).performClick();
        // The refusal's reply object carries the reason the room shows.
        Idle.until(() -> "no such item 1".equals(ShadowToast.getTextOfLatestToast()), 5000);
        // The refused send leaves the coins at 300.
        assertEquals(300, server.coins(me));
    }

    @Test
    public void framesPastOnePageShowOnTheNextPageWithTheirOwnPlaces() {
        synchronized (server) {
            // Seven copies of the first frame get ids 3 to 9; with the two existing frames that
            // makes nine.
            java.util.Map<String, Object> first = server.state().headFrames.get(0);
            for (int id = 3; id <= 9; id++) {
                java.util.Map<String, Object> frame = new java.util.HashMap<>(first);
                frame.put("id", id);
                frame.put("name", "Frame " + id);
                server.state().headFrames.add(frame);
            }
        }
        server.setCoins(me, 300);
        // The login's own fetch may have got the first two frames and be saved after this one's
        // nine: the frames are asked for again, each time the last ask is answered, until the nine stay.
        long[] asked = {server.count("/wallet/headFrame/listConf") + 1};
        HeadWearHelper.updateFromServer();
        Idle.until(() -> {
            HeadWearEntry kept = HeadWearHelper.getHeadWearEntry(true);
            if (kept != null && kept.getHeads().size() == 9) {
                return true;
            }
            // Only once the last ask has been answered is the next one sent, so at most one fetch
            // is outstanding at a time.
            if (server.count("/wallet/headFrame/listConf") >= asked[0]) {
                asked[0]++;
                HeadWearHelper.updateFromServer();
            }
            return false;
        }, 5000);
        ChatRoomActivity room = InRoom.enter(screens, owner);
        HeadWearDialog dialog = open(room, "300");

        // Two rows of four a page: nine frames make two pages, the second holding the ninth.
        GridViewPager pages = dialog.findViewById(R.id.gvp_content_a);
        assertEquals(2, pages.getAdapter().getCount());
        pages.setCurrentItem(1, false);
        // Both pages laid out, with the second holding only one frame: 9 frames minus 8 on page
        // one.
        Idle.until(() -> pages.getChildCount() == 2 && ((RecyclerView) pages.getChildAt(1)).getChildCount() == 1, 5000);
        RecyclerView second = (RecyclerView) pages.getChildAt(1);
        assertEquals("Frame 9", ((TextView) second.getChildAt(0).findViewById(R.id.gift_name_tv)).getText().toString());
        second.getChildAt(0).performClick();
        dialog.findViewById(R.id.dialog_gift_send).performClick();
        Idle.until(() -> server.lastCall("/room/member/equip") != null, 5000);
        // The ninth frame is sent with its own id 9, not its position 0 on the second page.
        assertEquals(9, server.lastCall("/room/member/equip").i("iEquipId"));
    }
}
