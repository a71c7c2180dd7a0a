/*
 * Checks the floating room window that QuitRoomFloatWindow.get() returns after the user leaves the
 * room screen with back but stays in the room. A guest signs in, the owner exists on the fake
 * backend, and each test enters the owner's room, presses back and opens the home screen. The
 * window must attach to the home screen's decor view and show the owner's name and room number. A
 * tap on its body reopens ChatRoomActivity for that room, while a tap on its close icon leaves the
 * room and detaches the window. The fixed screen qualifiers make the height comparison repeatable.
 */
package com.melnotia.maimai.floatwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.melnotia.maimai.AppState;
import com.melnotia.maimai.module.chatroom.ChatRoomActivity;
import com.melnotia.maimai.module.main.HomePageActivity;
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

import backend.BackendServer;

/** The room's floating window on the other screens once the user leaves the room screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class QuitRoomFloatWindowTest {

    private final Screens screens = new Screens();
    private BackendServer server;
    private long owner;

    @Before
    public void setUp() {
        InRoom.signedIn("500000331", "Guest");
        server = BackendServer.get();
        owner = server.addUser("966", "500000332", "secret2", "Owner");
    }

    @After
    public void tearDown() {
        screens.closeAll();
    }

    /** Leaves the room screen with back, staying in the room, and opens the home screen. */
    private HomePageActivity leaveTheRoomScreen() {
        // Back finishes the room screen, but the room itself is kept, as the later AppState.inRoom
        // check shows.
        ChatRoomActivity room = InRoom.enter(screens, owner);
        room.onBackPressed();
        assertTrue(room.isFinishing());
        HomePageActivity home = screens.open(HomePageActivity.class, null);
        // The window is attached asynchronously, so this polls until its parent is the home
        // screen's decor view.
        Idle.until(() -> QuitRoomFloatWindow.get().getParent() == home.getWindow().getDecorView(), 5000);
        return home;
    }

    /** A short tap with one finger on the middle of the view, as the window gets it. */
    private static void tap(View window, View target) {
        // Aims at the target's centre in screen coordinates, e.g. a view at (40, 100), 60 wide and
        // 20 high, is hit at (70, 110).
        int[] at = new int[2];
        target.getLocationOnScreen(at);
        float x = at[0] + target.getWidth() / 2f;
        float y = at[1] + target.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Both events go to the window, not the target, so the tap passes through the window's own
        // touch handling. Equal down and up times make it a short tap, and the last argument is
        // metaState 0.
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void showsTheRoomOnOtherScreensAndTapsBackIntoIt() {
        HomePageActivity home = leaveTheRoomScreen();
        QuitRoomFloatWindow window = QuitRoomFloatWindow.get();
        assertEquals("Owner", ((TextView) window.findViewById(R.id.tv_floatwin_username)).getText().toString());
        assertEquals("ID " + server.room(owner).info.lNo, ((TextView) window.findViewById(R.id.tv_floatwin_mid)).getText().toString());
        // The bar its layout gives, not a column down the screen.
        assertTrue(window.getHeight() < home.getWindow().getDecorView().getHeight() / 4);

        tap(window, window.findViewById(R.id.float_id));
        // The reopening start is asynchronous, so the wait here is 8000 ms.
        Idle.until(() -> shadowOf(home).peekNextStartedActivity() != null, 8000);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(ChatRoomActivity.class.getName(), intent.getComponent().getClassName());
        // getLongExtra defaults to 0, so a missing extra fails against the owner's id.
        assertEquals(owner, intent.getLongExtra("roomId", 0));
        assertTrue(AppState.inRoom);
    }

    @Test
    public void closingTheWindowLeavesTheRoom() {
        HomePageActivity home = leaveTheRoomScreen();
        QuitRoomFloatWindow window = QuitRoomFloatWindow.get();
        tap(window, window.findViewById(R.id.iv_floatwind_off));

        // The websocket UNSUBSCRIBE is the server-side sign that the room was left.
        Idle.until(() -> server.lastCall("ws:UNSUBSCRIBE") != null, 5000);
        assertEquals(0, AppState.currentRoomId);
        assertEquals(null, window.getParent());
        // Passes when nothing was started or the next start is not the room screen.
        assertFalse(shadowOf(home).peekNextStartedActivity() != null
                && ChatRoomActivity.class.getName().equals(shadowOf(home).peekNextStartedActivity().getComponent().getClassName()));
    }
}
