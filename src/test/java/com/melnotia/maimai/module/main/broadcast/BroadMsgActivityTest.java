/*
 * Drives the home screen's broadcast strip and the broadcast centre against a local backend seeded
 * with one user broadcast. Each test starts from a reset server, granted permissions and a
 * signed-in user. It then waits with Idle.until for network results before asserting on views or
 * on the requests the server recorded. The seeded broadcast's id, 900, and its text are what the
 * tests look for in the strip, the list and the paging request.
 */
package com.melnotia.maimai.module.main.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melnotia.maimai.PermissionLists;
import com.melnotia.maimai.module.main.HomePageActivity;
import com.melnotia.maimai.testing.Idle;
import com.melnotia.maimai.testing.SignedIn;
import com.mika.alo.R;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** C4: the home broadcast marquee and the broadcast centre it opens. */
@RunWith(RobolectricTestRunner.class)
public class BroadMsgActivityTest {

    /**
     * Shared backend, reset in setUp so that state from one test does not reach the next.
     */
    private BackendServer server;
    /**
     * Id of the signed-in user, used later to mute that user in the server state.
     */
    private long me;

    @Before
    public void setUp() {
        server = BackendServer.get();
        server.reset();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionLists.requiredPermissions);
        me = SignedIn.as("500000001", "Alice");
        // Server times are in seconds, so the millisecond clock is divided by 1000; a broadcast
        // starting now is current when the screens load.
        long now = System.currentTimeMillis() / 1000;
        Map<String, Object> b = new HashMap<>();
        b.put("broadcastId", 900L);
        b.put("broadcastType", BroadcastDisplay.TYPE_USER);
        b.put("userBroadcastType", BroadcastDisplay.USER_TYPE_DEFAULT);
        b.put("content", "Party in my room");
        b.put("nickname", "Bob");
        b.put("showDuration", 10);
        b.put("startTime", now);
        b.put("delInterval", 60);
        // The server state is changed only while holding the server's lock, as the other tests
        // here also do.
        synchronized (server) {
            server.state().broadcasts.add(b);
        }
    }

    @Test
    public void marqueeShowsLatestBroadcastAndTapOpensCentre() {
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        TextView marquee = home.findViewById(R.id.tv_homebroadcast_content);
        // The strip fills in only after a network reply, so the test waits up to ten seconds for
        // the seeded text.
        Idle.until(() -> marquee.getText().toString().equals("Party in my room"), 10000);

        HomeBroadcastView view = home.findViewById(R.id.hbv_home);
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, make a tap on the strip; the test then
        // checks which activity that tap started.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals(BroadMsgActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void centreListsBroadcastsWithTheirSender() {
        BroadMsgActivity centre = Robolectric.buildActivity(BroadMsgActivity.class).setup().get();
        RecyclerView list = centre.findViewById(R.id.recycler_view);
        // Three things must hold before asserting: the adapter has the one broadcast, the detail
        // request was made, and the activity kept its data; the row views appear later, hence the
        // second wait.
        Idle.until(() -> list.getAdapter().getItemCount() == 1 && server.lastCall("/wallet/broadcast/getBroadcastData") != null
                && centre.broadcastData != null, 10000);
        Idle.until(() -> list.getChildCount() == 1, 10000);
        assertEquals("Bob", ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString());
        assertEquals("Party in my room", ((TextView) list.getChildAt(0).findViewById(R.id.bd_content)).getText().toString());
        // The first page is asked for with broadcastId 0.
        assertEquals(0, server.lastCall("/wallet/broadcast/getList").l("broadcastId"));

        // Pulling the list down asks for those before the oldest shown, also when it is the only one.
        View refresh = centre.findViewById(R.id.refreshLayout);
        // A down at y 5, moves to y 100 and y 1000, then an up make a long downward drag that
        // triggers the pull-to-refresh.
        long t = SystemClock.uptimeMillis();
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 5, 100, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 5, 1000, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 5, 1000, 0));
        // After the pull, the next request pages from the seeded broadcast, id 900.
        Idle.until(() -> server.lastCall("/wallet/broadcast/getList").l("broadcastId") == 900, 10000);
    }

    @Test
    public void mutedUserCannotType() {
        synchronized (server) {
            // The user is muted for one hour from now, counted in seconds like the other server
            // times.
            server.state().users.get(me).silentUntil = System.currentTimeMillis() / 1000 + 3600;
        }
        BroadMsgActivity centre = Robolectric.buildActivity(BroadMsgActivity.class).setup().get();
        // The centre asks the server about the mute while it starts, and the input is made
        // unfocusable only once that answer is in.
        Idle.until(() -> server.lastCall("/user/silent") != null, 10000);
        EditText input = centre.findViewById(R.id.edit_view);
        Idle.until(() -> !input.isFocusable(), 10000);

        input.performClick();
        // Runs the posted click work so the toast exists before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(centre.getString(R.string.you_are_silented_to_use_this), ShadowToast.getTextOfLatestToast());
        // The tap must neither type anything nor give the field touch focus.
        assertTrue(input.getText().toString().isEmpty());
        assertFalse(input.isFocusableInTouchMode());
    }
}
