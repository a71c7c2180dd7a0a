/*
 * Checks the floating room window that appears over other apps when every screen stops while the
 * user is in a room. setUp signs in a guest, adds an owner whose uid also serves as the room id,
 * grants the overlay permission and turns the float switch on. overlay() finds the window among
 * the views Robolectric's window manager holds. The first test follows a tap on the window through
 * JumpActivity and HomePageActivity back to the room. The second turns the permission, the switch
 * and the room off one at a time.
 */
package com.melnotia.maimai.ui.widget.floatwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.melnotia.maimai.PermissionLists;
import com.melnotia.maimai.ResourceKeys;
import com.melnotia.maimai.bus.EventBusHelper;
import com.melnotia.maimai.module.chatroom.ChatRoomActivity;
import com.melnotia.maimai.module.chatroom.ChatRoomHelper;
import com.melnotia.maimai.module.launch.JumpActivity;
import com.melnotia.maimai.module.main.HomePageActivity;
import com.melnotia.maimai.testing.Idle;
import com.melnotia.maimai.testing.InRoom;
import com.melnotia.maimai.testing.Screens;
import com.melnotia.maimai.ui.widget.floatWindow.view.FloatLayout;
import com.melnotia.maimai.ui.widget.window.FloatWindowEvents;
import com.melnotia.maimai.utils.SpUtils;
import com.mika.alo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import backend.BackendServer;

/** The room's float window over other apps once the app goes to the background in a room. */
@RunWith(RobolectricTestRunner.class)
public class FloatWindowManagerTest {

    private final Screens screens = new Screens();
    private final Context app = RuntimeEnvironment.getApplication();
    private BackendServer server;
    /**
     * The owner's uid, which InRoom.enter and the roomId extra both use as the room id.
     */
    private long owner;

    @Before
    public void setUp() {
        InRoom.signedIn("500000341", "Guest");
        server = BackendServer.get();
        owner = server.addUser("966", "500000342", "secret2", "Owner");
        // The overlay permission and the stored float switch both start on, so each test turns off
        // only the condition it checks.
        ShadowSettings.setCanDrawOverlays(true);
        SpUtils.putBoolean(app, ResourceKeys.floatSwitchKey, true);
    }

    @After
    public void tearDown() {
        // Stopping every screen here is itself a trip to the background, which can show the
        // window.
        screens.closeAll();
        // What the next start of a screen posts: the float window goes.
        EventBusHelper.sendMessage(new FloatWindowEvents.ExitRoomEvent());
    }

    /** The float window shown over other apps, or null. */
    private FloatLayout overlay() {
        // Every view added to the window service shows up in this shadow's list, so a FloatLayout
        // there is the floating window.
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        for (View view : windows.getViews()) {
            if (view instanceof FloatLayout) {
                return (FloatLayout) view;
            }
        }
        return null;
    }

    @Test
    public void showsTheRoomInTheBackgroundAndTapsBackIntoIt() {
        InRoom.enter(screens, owner);
        // While the room screen is in front, no window shows.
        assertEquals(null, overlay());
        // The room screen (and the screen under it) stop: the app is in the background.
        screens.closeAll();
        FloatLayout window = overlay();
        // The window's guest count is the server's user count for that room.
        assertEquals(String.valueOf(server.room(owner).info.iUsrNum),
                ((TextView) window.findViewById(R.id.tv_guest)).getText().toString());

        // A tap on the icon fans out its buttons; the main one opens the room link.
        window.performClick();
        assertEquals(View.VISIBLE, window.findViewById(R.id.iv_main).getVisibility());
        window.findViewById(R.id.iv_main).performClick();
        // This takes the intent the application started, so the next read sees only later starts.
        Intent jump = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(JumpActivity.class.getName(), jump.getComponent().getClassName());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionLists.requiredPermissions);
        screens.open(JumpActivity.class, jump);
        // Starting a screen again takes the window away.
        assertEquals(null, overlay());
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        HomePageActivity homePage = screens.open(HomePageActivity.class, home);
        // HomePageActivity starts the room screen after work on other threads, so this waits for
        // it (up to 8 s, times the slow-machine factor).
        Idle.until(() -> shadowOf(homePage).peekNextStartedActivity() != null, 8000);
        Intent room = shadowOf(homePage).getNextStartedActivity();
        assertEquals(ChatRoomActivity.class.getName(), room.getComponent().getClassName());
        assertEquals(owner, room.getLongExtra("roomId", 0));
    }

    @Test
    public void showsNoWindowWithoutTheOverlayPermissionOrTheSwitchOrOutOfTheRoom() {
        InRoom.enter(screens, owner);
        // The permission is turned off while the room screen is still in front, so the trip to the
        // background below is the first check made without it.
        ShadowSettings.setCanDrawOverlays(false);
        screens.closeAll();
        assertEquals(null, overlay());

        ShadowSettings.setCanDrawOverlays(true);
        SpUtils.putBoolean(app, ResourceKeys.floatSwitchKey, false);
        // The user never left the room, so opening and closing a plain screen is another trip to
        // the background.
        screens.open(FragmentActivity.class, null);
        screens.closeAll();
        assertEquals(null, overlay());

        // Both on again: the same trip to the background shows it.
        SpUtils.putBoolean(app, ResourceKeys.floatSwitchKey, true);
        screens.open(FragmentActivity.class, null);
        screens.closeAll();
        // With both turned back on, the same trip now shows the window.
        assertTrue(overlay() != null);

        // Back in front it goes, and once out of the room the background shows none.
        screens.open(FragmentActivity.class, null);
        assertEquals(null, overlay());
        // Leaving the room before the next trip to the background leaves nothing to show.
        ChatRoomHelper.leaveRoom(owner);
        screens.closeAll();
        assertEquals(null, overlay());
    }
}
