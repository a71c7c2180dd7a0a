/*
 * Checks the ordering of the singleton AnimationQueue: static image gifts show at once, SVGA rides
 * play one after another, and items are dropped while the queue is disabled or when it is cleared.
 * Setup serves a small SVGA file from the backend's object-store path and builds a screen with a
 * GiftViewLayout as the stage. It also pauses the choreographer, so frames and queue rounds move
 * only when the tests advance the main looper's clock. Conditions are polled in 50 ms clock steps,
 * and teardown idles ten seconds so that rounds started in one test finish before the next.
 */
package com.melnotia.maimai.animation.queue;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import com.melnotia.maimai.module.gifs.widget.GiftViewLayout;
import com.melnotia.maimai.module.gifs.widget.StaticGiftView;
import com.melnotia.maimai.module.gifs.widget.SvgaGiftView2;
import com.melnotia.maimai.net.model.jce.EquipInfo;
import com.melnotia.maimai.net.model.jce.GiftNotify;
import com.melnotia.maimai.net.model.jce.RoomUserInfo;
import com.melnotia.maimai.testing.Cdn;
import com.melnotia.maimai.testing.Idle;
import com.melnotia.maimai.ui.widget.SafeImageView;
import com.opensource.svgaplayer.SVGAImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.concurrent.Callable;

import backend.BackendServer;

/** K5: the animation queue plays image gifts side by side and animations one after another. */
@RunWith(RobolectricTestRunner.class)
public class AnimationQueueTest {

    private RelativeLayout stage;
    private String mount;

    @Before
    public void setUp() {
        BackendServer.get().reset();
        // Every ride downloads this file, and registering it with Cdn makes the backend answer its
        // URL.
        mount = BackendServer.get().apiUrl() + "/oss/kito-static-eu/config/horse1.svga";
        Cdn.put(mount, "svga".getBytes());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // As in the room screen: the effects layer fills a RelativeLayout.
        RelativeLayout screen = new RelativeLayout(activity);
        stage = new GiftViewLayout(activity);
        // -1, -1 is MATCH_PARENT in both directions.
        screen.addView(stage, new RelativeLayout.LayoutParams(-1, -1));
        activity.setContentView(screen);
        // With the choreographer paused, animation frames follow the looper clock the test
        // advances, not real time.
        ShadowChoreographer.setPaused(true);
        AnimationQueue.getInstance().setEnabled(true);
        // The queue is a process-wide singleton that an earlier test may have disabled or left
        // items in, so both are reset here.
        AnimationQueue.getInstance().clear();
    }

    @After
    public void tearDown() {
        // Lets the queue's dispatch rounds run out, so the next test starts from an idle queue.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        ShadowChoreographer.setPaused(false);
    }

    private static void until(Callable<Boolean> condition) {
        Idle.until(() -> {
            // Each poll advances the main looper by 50 ms; without this, no queued round or frame
            // would run while waiting.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return condition.call();
        }, 10000);
    }

    private StaticGiftView gift() {
        return new StaticGiftView(stage.getContext(), stage, new GiftNotify(new RoomUserInfo(), new RoomUserInfo(), 1, 1, 1, 0));
    }

    private SvgaGiftView2 ride() {
        RoomUserInfo rider = new RoomUserInfo();
        rider.horse = new EquipInfo();
        rider.horse.hUrl = mount;
        return new SvgaGiftView2(stage.getContext(), stage, rider);
    }

    /**
     * Counts visible stage children of the given type. An SVGAImageView counts only while it is
     * animating, so a finished one that is still attached is not counted.
     */
    private int count(Class<? extends View> type) {
        int n = 0;
        for (int i = 0; i < stage.getChildCount(); i++) {
            View v = stage.getChildAt(i);
            if (type.isInstance(v) && v.getVisibility() == View.VISIBLE
                    && (!(v instanceof SVGAImageView) || ((SVGAImageView) v).isAnimating())) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void imageGiftsPlayTogetherAndAnimationsInTurn() {
        AnimationQueue queue = AnimationQueue.getInstance();
        queue.enqueue(ride());
        queue.enqueue(ride());
        queue.enqueue(gift());
        queue.enqueue(gift());

        // Both image gifts show together while only one of the two rides plays.
        until(() -> count(SafeImageView.class) == 2 && count(SVGAImageView.class) == 1);
        until(() -> count(SVGAImageView.class) == 0);
        // The second animation starts only once the first has ended.
        until(() -> count(SVGAImageView.class) == 1);
        // Every gift and ride view leaves the stage once it is done.
        until(() -> stage.getChildCount() == 0);
    }

    @Test
    public void dropsWhatComesWhileDisabledAndWhatWaitsWhenCleared() {
        AnimationQueue queue = AnimationQueue.getInstance();
        queue.setEnabled(false);
        queue.enqueue(gift());
        queue.enqueue(ride());
        // Two seconds of clock after enqueuing while disabled: nothing reaches the stage.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(0, stage.getChildCount());

        queue.setEnabled(true);
        queue.enqueue(ride());
        queue.enqueue(ride());
        until(() -> count(SVGAImageView.class) == 1);
        queue.clear();
        // Clearing removes the ride that is playing.
        until(() -> stage.getChildCount() == 0);
        // Three more seconds show nothing, so the ride that was waiting was dropped too.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(0, stage.getChildCount());
    }
}
