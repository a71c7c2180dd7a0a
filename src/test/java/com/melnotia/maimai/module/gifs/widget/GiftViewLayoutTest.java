/*
 * Checks the effects a chat room adds to its chat_room_gift_layout when the server pushes notices:
 * gift animations with a flying image, grade banners, gifts to several receivers, mount entrances
 * and whole-server banners. Each test stores fake animation bytes in the Cdn stub, pushes a notice
 * through the backend and waits for the app's ack. It then advances the main looper in 50 ms steps
 * while counting the effect views. setUp pauses the Choreographer. tearDown resumes it, closes the
 * screens and turns the whole-server switch back off, so the next test starts from the same state.
 */
package com.melnotia.maimai.module.gifs.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melnotia.maimai.AppState;
import com.melnotia.maimai.gift.GiftUtil;
import com.melnotia.maimai.module.chatroom.ChatRoomActivity;
import com.melnotia.maimai.net.model.jce.EquipInfo;
import com.melnotia.maimai.net.model.jce.GiftNotify;
import com.melnotia.maimai.net.model.jce.GiftRoomInfo;
import com.melnotia.maimai.net.model.jce.MultiGiftNotify;
import com.melnotia.maimai.net.model.jce.RoomUserInfo;
import com.melnotia.maimai.net.model.jce.WholeServerGiftNotify;
import com.melnotia.maimai.testing.Cdn;
import com.melnotia.maimai.testing.Idle;
import com.melnotia.maimai.testing.InRoom;
import com.melnotia.maimai.testing.Screens;
import com.mika.alo.R;
import com.opensource.svgaplayer.SVGAImageView;
import com.melnotia.maimai.ui.widget.SafeImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.BackendServer;

/** The gift and entrance effects a room plays for the notices the server pushes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class GiftViewLayoutTest {

    /**
     * Holds the screens InRoom.enter opens, so tearDown can close them all.
     */
    private final Screens screens = new Screens();
    private BackendServer server;
    private long me;
    private long owner;
    private ChatRoomActivity room;
    private ViewGroup effects;

    @Before
    public void setUp() {
        // Signs in before the server's rooms are used, so that the room entered below is watched
        // by this uid.
        me = InRoom.signedIn("500000031", "Watcher");
        server = BackendServer.get();
        owner = server.addUser("966", "500000032", "secret2", "Owner");
        // Enters the room owned by "Owner", so every notice pushed later reaches an open
        // ChatRoomActivity.
        room = InRoom.enter(screens, owner);
        effects = room.findViewById(R.id.chat_room_gift_layout);
        // View animations advance with the clock only, so the test can watch them.
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void tearDown() {
        ShadowChoreographer.setPaused(false);
        screens.closeAll();
        AppState.closeGiftAllRoom.set(false);
    }

    /**
     * Builds a RoomUserInfo with only a uid and nickname set, which is all these notices need
     * here.
     */
    private static RoomUserInfo user(long uid, String nick) {
        RoomUserInfo u = new RoomUserInfo();
        u.lUid = uid;
        u.sNickName = nick;
        return u;
    }

    /**
     * Moves the main looper's clock forward by ms and runs every task that falls due, including
     * the app's delayed animation steps.
     */
    private static void pass(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Lets the clock run in small steps until the condition holds (the app's steps are posted with delays). */
    private static void until(java.util.concurrent.Callable<Boolean> condition) {
        // Every poll moves the clock 50 ms before checking, so delayed work keeps advancing while
        // the test waits, for up to 10000 ms.
        Idle.until(() -> {
            pass(50);
            return condition.call();
        }, 10000);
    }

    /** Pushes the notice to the user and waits until the app has taken it (acked it). */
    private void push(long uri, Object payload) {
        // The ack count is taken before the push, so the wait ends only on the ack for this
        // notice, not one left over from an earlier push.
        int acks = acks();
        assertTrue(server.notify(me, uri, payload));
        Idle.until(() -> acks() > acks, 5000);
    }

    private int acks() {
        return server.count("ws:NOTIFY_ACK");
    }

    /**
     * Returns the first child SVGAImageView that is still animating, or null when none is.
     */
    private SVGAImageView playing() {
        for (int i = 0; i < effects.getChildCount(); i++) {
            View v = effects.getChildAt(i);
            if (v instanceof SVGAImageView && ((SVGAImageView) v).isAnimating()) {
                return (SVGAImageView) v;
            }
        }
        return null;
    }

    private int count(Class<?> type) {
        int n = 0;
        for (int i = 0; i < effects.getChildCount(); i++) {
            View v = effects.getChildAt(i);
            // An SVGAImageView counts only while it animates, so a finished animation that is
            // still attached is not counted. Any other type counts whenever it is present.
            if (type.isInstance(v) && (!(v instanceof SVGAImageView) || ((SVGAImageView) v).isAnimating())) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void aGiftSomeoneSendsPlaysItsAnimationAndFliesItsImage() {
        // Gift 2's animation URL is served by the Cdn stub, so loading it succeeds without a
        // network.
        Cdn.put(GiftUtil.findGift(2).gettUrl(), "svga".getBytes());
        // The sender's uid is owner + 1, which is neither the watcher nor the owner, so the gift
        // counts as someone else's. The gift id 2 matches the animation stored above.
        push(5000, new GiftNotify(user(owner + 1, "Fan"), user(owner, "Owner"), 2, 1, 10, 0));

        until(() -> count(SVGAImageView.class) == 1 && count(SafeImageView.class) == 1);
        // The animation plays its one loop (a second), the image flies on for the rest of its 4 s.
        pass(1200);
        assertEquals(0, count(SVGAImageView.class));
        assertEquals(1, count(SafeImageView.class));
        until(() -> effects.getChildCount() == 0);

        // The user's own gifts come back from the server too: those were played when sent.
        push(5000, new GiftNotify(user(me, "Watcher"), user(owner, "Owner"), 1, 1, 1, 0));
        // After 300 ms still nothing has been added, because a gift whose sender is the watcher
        // plays no effect on its return.
        pass(300);
        assertEquals(0, effects.getChildCount());
    }

    @Test
    public void aGiftWorthAGradeAlsoShowsItsBanner() {
        Cdn.put(GiftUtil.findGift(4).gettUrl(), "svga".getBytes());
        push(5000, new GiftNotify(user(owner + 1, "Fan"), user(owner, "Owner"), 4, 5, 5000, 0));
        // The banner is recognised by its from_nick view, which the layout holds only while the
        // banner shows.
        until(() -> effects.findViewById(R.id.from_nick) != null);
        assertEquals("Fan", ((TextView) effects.findViewById(R.id.from_nick)).getText().toString());
        assertEquals("Owner", ((TextView) effects.findViewById(R.id.to_nick)).getText().toString());
        until(() -> effects.getChildCount() == 0);
    }

    @Test
    public void aGiftToSeveralPlaysOneAnimationEachInTurnBesideItsHeart() {
        Cdn.put(GiftUtil.findGift(3).gettUrl(), "svga".getBytes());
        MultiGiftNotify gift = new MultiGiftNotify();
        gift.tSender = user(owner + 1, "Fan");
        // Two receivers, so the app plays gift 3's animation twice, once per receiver.
        gift.tAccepter = new ArrayList<>(Arrays.asList(user(owner, "Owner"), user(me, "Watcher")));
        gift.iGiftId = 3;
        gift.iGiftNum = 1;
        gift.iAmount = 100;
        push(5001, gift);

        until(() -> count(SVGAImageView.class) == 1 && count(SafeImageView.class) == 1);
        // Keeps the first animating view, so the next wait can tell when a different view has
        // started.
        SVGAImageView first = playing();
        // The second receiver's animation follows the first, alone.
        until(() -> playing() != null && playing() != first);
        assertEquals(1, count(SVGAImageView.class));
        until(() -> effects.getChildCount() == 0);
    }

    @Test
    public void aRiderEntersWithTheMountsAnimation() {
        EquipInfo horse = new EquipInfo();
        horse.id = 1;
        horse.type = 2;
        horse.name = "Ride 1";
        // The mount's animation URL sits under the server's API address and is stored in the Cdn
        // stub, so the entrance finds its file.
        horse.hUrl = server.apiUrl() + "/oss/kito-static-eu/config/horse1.svga";
        horse.gUrl = horse.hUrl;
        Cdn.put(horse.hUrl, "svga".getBytes());
        RoomUserInfo rider = user(owner + 1, "Rider");
        rider.horse = horse;
        // The entrance notice goes out as a map keyed by field name under uri 1106, with the
        // rider's mount attached to the user.
        Map<String, Object> enter = new HashMap<>();
        enter.put("tInfo", rider);
        enter.put("iUsrNum", 2);
        enter.put("totalNum", 2);
        enter.put("gender", 0);
        push(1106, enter);

        until(() -> count(SVGAImageView.class) == 1);
        // 1200 ms passes the one-second loop, as in the first gift test, so the mount's animation
        // has stopped.
        pass(1200);
        assertEquals(0, count(SVGAImageView.class));
    }

    @Test
    public void aGiftToTheWholeServerShowsItsBannerUnlessSwitchedOff() {
        WholeServerGiftNotify gift = new WholeServerGiftNotify();
        gift.tSender = user(owner + 1, "Fan");
        gift.tAccepter = new ArrayList<>(Arrays.asList(user(owner + 2, "Star")));
        gift.iGiftId = 4;
        gift.iGiftNum = 1;
        gift.iAmount = 1000;
        gift.room = new GiftRoomInfo();
        gift.room.lUid = owner + 2;

        // With the switch on, the pushed notice is acked but no banner appears after 300 ms. The
        // same notice is then pushed again with the switch off.
        AppState.closeGiftAllRoom.set(true);
        push(5002, gift);
        pass(300);
        assertNull(room.findViewById(R.id.tx_gft_all_room));

        AppState.closeGiftAllRoom.set(false);
        push(5002, gift);
        until(() -> room.findViewById(R.id.tx_gft_all_room) != null);
        TextView banner = room.findViewById(R.id.tx_gft_all_room);
        // The banner reads the sender's nickname, " sent ", then gift 4's name, for example "Fan
        // sent " followed by that name.
        assertEquals("Fan sent " + GiftUtil.findGift(4).getGiftName(), banner.getText().toString());
    }
}
