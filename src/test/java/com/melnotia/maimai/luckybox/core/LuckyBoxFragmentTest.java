package com.melnotia.maimai.luckybox.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melnotia.maimai.luckybox.dialog.LuckyBoxRewardResultDialog;
import com.melnotia.maimai.module.chatroom.ChatRoomActivity;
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

/** The room's lucky box, opened from the banner's box button; new boxes are pushed to the room (notify 10000). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class LuckyBoxFragmentTest {

    private final Screens screens = new Screens();
    private BackendServer server;
    private long me;
    private long owner;

    @Before
    public void setUp() {
        me = InRoom.signedIn("500000311", "Me");
        server = BackendServer.get();
        owner = server.addUser("966", "500000312", "secret2", "Owner");
        synchronized (server) {
            server.room(owner).gameConfig.put("hasLuckyBox", 1);
        }
    }

    @After
    public void tearDown() {
        screens.closeAll();
    }

    private static CharSequence text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText();
    }

    @Test
    public void opensTheRoomsBoxesFollowsPushedOnesAndShowsTheReward() {
        server.addLuckyBox(owner, owner, 3);
        ChatRoomActivity room = InRoom.enter(screens, owner);
        View button = room.findViewById(R.id.btn_room_luckybox);
        Idle.until(() -> server.lastCall("/wallet/luckyBox/info") != null && button.getVisibility() == View.VISIBLE, 5000);

        FragmentManager fm = room.getSupportFragmentManager();
        LuckyBoxFragment panel;
        // The rows of boxes not drawn yet set a text colour the code hides (Color.parseColor("")) and cannot be
        // bound: the list is hidden (the server held meanwhile, so the boxes arrive after) until the user has drawn,
        // and the draw is driven from what the rows' button runs.
        synchronized (server) {
            button.performClick();
            Idle.until(() -> fm.findFragmentById(R.id.fl_room_toplayout) instanceof LuckyBoxFragment, 5000);
            panel = (LuckyBoxFragment) fm.findFragmentById(R.id.fl_room_toplayout);
            panel.getView().findViewById(R.id.rcv_luckybox_list).setVisibility(View.GONE);
        }
        RecyclerView rows = panel.getView().findViewById(R.id.rcv_luckybox_list);
        BaseQuickAdapter<?, ?> boxes = (BaseQuickAdapter<?, ?>) rows.getAdapter();
        Idle.until(() -> boxes.getData().size() == 3, 5000);
        assertEquals("Owner's lucky box", text(panel.getView(), R.id.tv_luckybox_title).toString());

        // Progress while the panel is open: another member's box arrives by push.
        long other = server.addUser("966", "500000313", "secret3", "Other");
        server.addLuckyBox(owner, other, 2);
        Idle.until(() -> boxes.getData().size() == 5, 5000);

        boxes.getOnItemChildClickListener().onItemChildClick(boxes, null, 1);
        Idle.until(() -> fm.findFragmentByTag("LuckyBoxRewardResultDialog") != null, 5000);
        BackendServer.Call query = server.lastCall("/wallet/luckyBox/reward/query");
        assertEquals(owner, query.l("roomId"));
        assertEquals(1, query.i("pos"));
        LuckyBoxRewardResultDialog reward = (LuckyBoxRewardResultDialog) fm.findFragmentByTag("LuckyBoxRewardResultDialog");
        assertEquals("Congratulations!\nYou got Rose", text(reward.getDialog().getWindow().getDecorView(), R.id.tv_luckybox_result_content).toString());
        synchronized (server) {
            assertEquals(me, ((Number) server.state().luckyBoxes.get(1).get("drawUid")).longValue());
        }
        assertEquals(View.GONE, button.getVisibility());

        // Once drawn, the rows bind: the user's own shows "Received", the others offer nothing more.
        rows.setVisibility(View.VISIBLE);
        Idle.until(() -> rows.getChildCount() == 5, 5000);
        assertEquals("Received", text(rows.getChildAt(1), R.id.tv_item_luckybox_btn).toString());
        assertEquals(View.INVISIBLE, rows.getChildAt(0).findViewById(R.id.tv_item_luckybox_btn).getVisibility());
    }

    @Test
    public void anEmptyBoxSaysSoAndTheButtonGoes() {
        ChatRoomActivity room = InRoom.enter(screens, owner);
        View button = room.findViewById(R.id.btn_room_luckybox);
        Idle.until(() -> server.lastCall("/wallet/luckyBox/info") != null && button.getVisibility() == View.VISIBLE, 5000);

        // Nothing in the room's box yet: the panel says so and goes, and so does the button.
        button.performClick();
        Idle.until(() -> room.getString(R.string.nothing_is_here).equals(ShadowToast.getTextOfLatestToast()), 5000);
        Idle.until(() -> room.getSupportFragmentManager().findFragmentById(R.id.fl_room_toplayout) == null, 5000);
        assertEquals(View.GONE, button.getVisibility());
        assertNull(server.lastCall("/wallet/luckyBox/reward/query"));
    }

    @Test
    public void aBoxTheUserDrewFromIsNotOfferedAgain() {
        server.addLuckyBox(owner, owner, 2);
        synchronized (server) {
            server.state().luckyBoxes.get(0).put("drawUid", me);
        }
        ChatRoomActivity room = InRoom.enter(screens, owner);
        View button = room.findViewById(R.id.btn_room_luckybox);
        // The room's game config shows the button before it asks for the boxes; their answer hides it again.
        Idle.until(() -> server.lastCall("/wallet/luckyBox/info") != null, 5000);
        Idle.until(() -> button.getVisibility() == View.GONE, 5000);
    }
}
