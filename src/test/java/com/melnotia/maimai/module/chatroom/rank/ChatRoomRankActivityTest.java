/*
 * Robolectric tests for a room's rank screen, seeded with gifts written straight into the server's
 * giftLog. Each entry carries a giver, a receiver, the owner's room, an amount and a day number.
 * The server turns these into daily and total contribution ranks (givers) and a charm rank
 * (receivers). Tests open the screen either from the room's rank icon or directly with the same
 * extras. They switch ranks by clicking titles on the two MagicIndicator strips, then read the
 * names in the top-three header and in the rows below.
 */
package com.melnotia.maimai.module.chatroom.rank;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.melnotia.maimai.module.chatroom.ChatRoomActivity;
import com.melnotia.maimai.testing.Idle;
import com.melnotia.maimai.testing.InRoom;
import com.melnotia.maimai.testing.Screens;
import com.mika.alo.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import backend.BackendServer;

/** A room's contribution and charm ranks, opened from the rank icon in the room. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class ChatRoomRankActivityTest {

    private final Screens screens = new Screens();
    private BackendServer server;
    private long me;
    private long owner;

    @Before
    public void setUp() {
        me = InRoom.signedIn("500000301", "Fan");
        server = BackendServer.get();
        owner = server.addUser("966", "500000302", "secret2", "Owner");
    }

    @After
    public void tearDown() {
        screens.closeAll();
    }

    /** Gifts sent in the room earlier: what the server's ranks are made from. */
    private void gift(long from, long to, long amount, long day) {
        synchronized (server) {
            // Every seeded gift is logged in the owner's room, whatever the giver and receiver.
            Map<String, Object> g = new HashMap<>();
            g.put("from", from);
            g.put("to", to);
            g.put("roomId", owner);
            g.put("amount", amount);
            g.put("day", day);
            server.state().giftLog.add(g);
        }
    }

    /** The local day number the server's daily rank counts by. */
    private static long today() {
        long now = System.currentTimeMillis();
        // The local day number: milliseconds since the epoch plus the zone's offset, divided by
        // 86,400,000 ms per day. At offset +3 h, 22:00 UTC already counts as the next local day.
        // Day 1, used below, is long past, so it counts only in total ranks.
        return (now + TimeZone.getDefault().getOffset(now)) / 86400000L;
    }

    /** Opens the owner's room rank directly, with the extras the room's rank icon sends. */
    private ChatRoomRankActivity openRank() {
        // The extras are the title and the room id, which the rank screen uses for the request.
        return screens.open(ChatRoomRankActivity.class, new Intent()
                .putExtra(ChatRoomRankActivity.EXTRA_TITLE, "Owner").putExtra(ChatRoomRankActivity.EXTRA_ROOM_ID, owner));
    }

    private static void tab(ChatRoomRankActivity rank, int indicator, int index) {
        MagicIndicator strip = rank.findViewById(indicator);
        // Clicks the title at that index: mi_roomrank_indicator switches contribution and charm,
        // and mi_roomrank_fragment_indicator switches today and total.
        strip.getNavigator().getTitleContainer().getChildAt(index).performClick();
    }

    @Test
    public void showsTheRoomsRanksFromTheRankIcon() {
        long fan = server.addUser("966", "500000303", "secret3", "BigFan");
        long today = today();
        // Today BigFan gave 300 and Fan 100. Fan's 500 on day 1 makes Fan's total 600, which beats
        // BigFan's 300 in the total rank.
        gift(fan, owner, 300, today);
        gift(me, owner, 100, today);
        gift(me, owner, 500, 1);
        ChatRoomActivity room = InRoom.enter(screens, owner);
        room.findViewById(R.id.iv_chatroom_rank).performClick();
        Intent intent = shadowOf(room).getNextStartedActivity();
        assertEquals(ChatRoomRankActivity.class.getName(), intent.getComponent().getClassName());
        ChatRoomRankActivity rank = screens.open(ChatRoomRankActivity.class, intent);

        // Opens on today's contributions, the biggest giver first.
        TextView first = rank.findViewById(R.id.tv_roomrank_one_name);
        Idle.until(() -> "BigFan".contentEquals(first.getText()), 5000);
        assertEquals(owner, server.lastCall("/wallet/room/rank/detail").l("roomId"));
        assertEquals("Fan", ((TextView) rank.findViewById(R.id.tv_roomrank_two_name)).getText().toString());
        // Only two givers today, so the third place is hidden.
        assertEquals(View.GONE, rank.findViewById(R.id.pll_roomrank_three).getVisibility());
        // In total, the older gifts count too.
        tab(rank, R.id.mi_roomrank_fragment_indicator, 1);
        assertEquals("Fan", first.getText().toString());
        // The charm list ranks the receivers.
        tab(rank, R.id.mi_roomrank_indicator, 1);
        // All gifts went to the owner, so the charm rank has one entry and the second place is
        // hidden.
        assertEquals("Owner", first.getText().toString());
        assertEquals(View.GONE, rank.findViewById(R.id.pll_roomrank_two).getVisibility());
    }

    @Test
    public void listsTheGiversAfterTheTopThreeInRows() {
        long today = today();
        for (int i = 0; i < 4; i++) {
            // Giver0 to Giver3 give 400, 300, 200 and 100; the first three fill the header and the
            // rows start at place 4.
            gift(server.addUser("966", "50000031" + i, "secret", "Giver" + i), owner, 400 - 100 * i, today);
        }
        ChatRoomRankActivity rank = openRank();
        RecyclerView rows = rank.findViewById(R.id.rcv_fragment_roomrank);
        Idle.until(() -> rows.getChildCount() > 1, 5000);
        // The row at child position 1 is the first giver below the top three.
        View fourth = rows.getChildAt(1);
        assertEquals("4", ((TextView) fourth.findViewById(R.id.tv_item_roomrank_num)).getText().toString());
        assertEquals("Giver3", ((TextView) fourth.findViewById(R.id.tv_item_roomrank_name)).getText().toString());
    }

    @Test
    public void saysSoWhenNobodyHasGivenToday() {
        // The only gift is from day 1, so today's rank is empty while the total still holds Fan.
        gift(me, owner, 500, 1);
        ChatRoomRankActivity rank = openRank();
        TextView none = rank.findViewById(R.id.tv_fragment_roomrank_none_text);
        Idle.until(() -> none.getVisibility() == View.VISIBLE, 5000);
        assertEquals(rank.getString(R.string.nothing_is_here), none.getText().toString());
        tab(rank, R.id.mi_roomrank_fragment_indicator, 1);
        assertEquals(View.GONE, none.getVisibility());
        assertEquals("Fan", ((TextView) rank.findViewById(R.id.tv_roomrank_one_name)).getText().toString());
    }
}
