/*
 * Opens the system messages screen the way a user does, from the home page's message tab, and
 * checks how messages from the local backend render and page in. setUp resets the backend, grants
 * the app's required permissions and signs in. openFromMessageTab clicks the third bar item, waits
 * for the system message entry, clicks it, and builds the screen from the intent the home page
 * started. tearDown closes the screens and logs out the IM socket manager.
 */
package com.melnotia.maimai.module.conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnotia.maimai.PermissionLists;
import com.melnotia.maimai.module.main.HomePageActivity;
import com.melnotia.maimai.net.websocket.im.WebSocketManager;
import com.melnotia.maimai.testing.Idle;
import com.melnotia.maimai.testing.Screens;
import com.melnotia.maimai.testing.SignedIn;
import com.melnotia.maimai.ui.widget.webview.PTWebViewActivity;
import com.melnotia.maimai.ui.widget.webview.PTWebViewConfig;
import com.mika.alo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

/** E4: the system messages, opened from the message tab. */
@RunWith(RobolectricTestRunner.class)
public class SystemMsgActivityTest {

    private final BackendServer server = BackendServer.get();
    private final Screens screens = new Screens();
    private long me;

    @Before
    public void setUp() {
        // The reset keeps messages left by earlier tests out of the counts below.
        server.reset();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionLists.requiredPermissions);
        me = SignedIn.as("5550501", "Alice");
    }

    @After
    public void tearDown() {
        screens.closeAll();
        // Logs the IM manager out so the next test does not begin with this test's login.
        WebSocketManager.getImManager().logout();
    }

    /** Home page, message tab, "system messages". */
    private SystemMsgActivity openFromMessageTab() {
        HomePageActivity home = screens.open(HomePageActivity.class, null);
        LinearLayout bar = home.findViewById(R.id.custom_bar);
        // Child 2 of the bar is the message tab.
        bar.getChildAt(2).performClick();
        Idle.until(() -> home.findViewById(R.id.conversation_system_msg) != null, 5000);
        home.findViewById(R.id.conversation_system_msg).performClick();
        // Under Robolectric the click only records the intent, so the screen is built from that
        // intent and receives the extras the home page set.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(SystemMsgActivity.class.getName(), next.getComponent().getClassName());
        return screens.open(SystemMsgActivity.class, next);
    }

    /** A finger pulling the list down from its top and letting go. */
    private static void pullDown(View view) {
        long t = SystemClock.uptimeMillis();
        // The touch goes down at y 100, moves to 160 and then to 1200 at 10 ms steps, and lifts at
        // 50 ms. That is an 1100 px drag down from the list's top.
        float[] ys = {100, 160, 1200};
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, ys[0], 0));
        for (int i = 1; i < ys.length; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 200, ys[i], 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 200, ys[ys.length - 1], 0));
    }

    private static TextView text(RecyclerView list, int position, int id) {
        // Looks up rows by adapter position, which works only for rows that are currently bound.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void messagesShowAndAPictureMessageOpensItsPage() {
        server.addSystemMessage(me, "Welcome", "Welcome to the app");
        server.addSystemMessage(me, "Party", "Join the party tonight", server.h5Url() + "/party");
        SystemMsgActivity page = openFromMessageTab();
        RecyclerView list = page.findViewById(R.id.recycler_view);
        Idle.until(() -> list.getChildCount() == 2, 5000);

        // Oldest first: a plain text message, then a picture message with its title.
        assertEquals("Welcome to the app", text(list, 0, R.id.message_left_text).getText().toString());
        // The plain text message hides the picture block.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.image_text_container).getVisibility());
        assertEquals("Party", text(list, 1, R.id.sys_msg_title).getText().toString());
        // Only the first row shows its time; the second row's time is hidden.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.time_container).getVisibility());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.time_container).getVisibility());

        // Tapping row 1's picture block starts the web page for the message's link.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.image_text_container).performClick();
        Intent web = shadowOf(page).getNextStartedActivity();
        assertEquals(PTWebViewActivity.class.getName(), web.getComponent().getClassName());
        // The web activity receives its settings as a parcelable under KEY_CONFIG.
        PTWebViewConfig config = web.getParcelableExtra("KEY_CONFIG");
        assertEquals(server.h5Url() + "/party", config.url);
    }

    @Test
    public void pullingDownLoadsOlderMessagesAboveTheShownOnes() {
        // 22 messages against a first page of 20 leaves two to load on the pull.
        for (int i = 1; i <= 22; i++) {
            server.addSystemMessage(me, "Notice", "Notice " + i);
        }
        SystemMsgActivity page = openFromMessageTab();
        RecyclerView list = page.findViewById(R.id.recycler_view);
        Idle.until(() -> list.getAdapter().getItemCount() == 20, 5000);

        // The list must be at its top, unable to scroll further up, before a pull can refresh it.
        list.scrollToPosition(0);
        Idle.until(() -> !list.canScrollVertically(-1), 5000);
        pullDown(page.findViewById(R.id.refreshLayout));
        Idle.until(() -> list.getAdapter().getItemCount() > 20, 5000);
        // The page before the first shown message ("Notice 3") is asked for and put on top.
        BackendServer.Call older = server.lastCall("/user/system/msg/getUserMsg");
        // receiveId carries the anchor for the older page; the test checks only that it is
        // positive.
        assertTrue(older.l("receiveId") > 0);
        // Each message shows once: "Notice 3" is not fetched a second time.
        assertEquals(22, list.getAdapter().getItemCount());
        list.scrollToPosition(0);
        Idle.until(() -> list.findViewHolderForAdapterPosition(0) != null, 5000);
        // After the merge, the oldest message, Notice 1, is first.
        assertEquals("Notice 1", text(list, 0, R.id.message_left_text).getText().toString());
    }
}
