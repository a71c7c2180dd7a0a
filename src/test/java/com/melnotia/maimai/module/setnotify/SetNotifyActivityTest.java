/*
 * Tests the notification settings screen reached from settings. It covers the friend-opens-room
 * push switch, the master push switch with its sound and vibrate children, per-user storage and a
 * refused server update. openFromSettings goes through SettingsActivityTest.openFromMe, so the
 * user config has loaded before the settings row is tapped, then builds the notify screen from the
 * intent that row started. The system notification permission is faked through the shadow
 * NotificationManager and allowed in setUp. Switch states are read from the views and from SpUtils
 * preferences, and server requests from the backend's recorded calls.
 */
package com.melnotia.maimai.module.setnotify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.melnotia.maimai.ResourceKeys;
import com.melnotia.maimai.module.setting.SettingsActivity;
import com.melnotia.maimai.module.setting.SettingsActivityTest;
import com.melnotia.maimai.testing.Idle;
import com.melnotia.maimai.testing.SignedIn;
import com.melnotia.maimai.ui.widget.SettingItemView;
import com.melnotia.maimai.utils.SpUtils;
import com.mika.alo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** I2: notification settings, opened from the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class SetNotifyActivityTest {

    private BackendServer server;

    @Before
    public void setUp() {
        server = BackendServer.get();
        server.reset();
        SignedIn.as("500000162", "Nora");
        notificationsAllowed(true);
    }

    private static void notificationsAllowed(boolean allowed) {
        // Robolectric's NotificationManager shadow decides whether the app sees notifications as
        // enabled by the system.
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(manager).setNotificationsEnabled(allowed);
    }

    private static ActivityController<SetNotifyActivity> openFromSettings() {
        SettingsActivity settings = SettingsActivityTest.openFromMe().get();
        settings.findViewById(R.id.setting_notify).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        // Built from the started intent so the screen receives whatever extras settings put into
        // it.
        return Robolectric.buildActivity(SetNotifyActivity.class, next).setup();
    }

    private static SettingItemView item(SetNotifyActivity activity, int id) {
        return (SettingItemView) activity.findViewById(id);
    }

    @Test
    public void friendOpensRoomPushIsSwitchedOn() {
        SetNotifyActivity notify = openFromSettings().get();
        // The stand-in's config starts with followJoin 1, which settings stored as "off".
        SettingItemView openRoom = item(notify, R.id.notify_open_room);
        assertFalse(openRoom.getSwitch());

        // Switching on sends an update, and the test waits for both the recorded call and the
        // success toast before reading the switch and the stored value.
        openRoom.getSwitchButton().performClick();
        Idle.until(() -> server.lastCall("/user/config/update") != null
                && toastShows(R.string.succeed), 5000);
        // The switch on maps to followJoin 0, the inverse of the value 1 it started with.
        assertEquals(0, server.lastCall("/user/config/update").i("followJoin"));
        assertTrue(openRoom.getSwitch());
        assertTrue(SpUtils.getBoolean(notify, ResourceKeys.openRoomSwitchKey(), false));
    }

    @Test
    public void pushSwitchesFollowTheSystemPermission() {
        ActivityController<SetNotifyActivity> controller = openFromSettings();
        SetNotifyActivity notify = controller.get();
        SettingItemView push = item(notify, R.id.notify_item);
        View child = notify.findViewById(R.id.notify_child);
        assertTrue(push.getSwitch());
        assertEquals(View.VISIBLE, child.getVisibility());

        // Sound and vibrate are stored as they are switched; turning push off hides them.
        item(notify, R.id.notify_voice).getSwitchButton().performClick();
        // Reading with a default of true makes the assertion prove that false was actually
        // written.
        assertFalse(SpUtils.getBoolean(notify, ResourceKeys.voiceSwitchKey(), true));
        push.getSwitchButton().performClick();
        assertEquals(View.GONE, child.getVisibility());
        // The master push switch is stored under the plain key receive_push.
        assertFalse(SpUtils.getBoolean(notify, "receive_push", true));
        push.getSwitchButton().performClick();
        assertEquals(View.VISIBLE, child.getVisibility());

        // With notifications blocked by the system the screen shows push off and sends the user to
        // the system's notification settings instead of changing anything.
        notificationsAllowed(false);
        // Pausing and resuming makes the screen read the system permission again, as it would when
        // the user returns to it.
        controller.pause().resume();
        assertFalse(push.getSwitch());
        assertEquals(View.GONE, child.getVisibility());
        // While notifications are blocked, tapping the open-room switch opens the app's system
        // notification settings.
        item(notify, R.id.notify_open_room).getSwitchButton().performClick();
        Intent system = shadowOf(notify).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, system.getAction());
        assertEquals(notify.getPackageName(), system.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }

    @Test
    public void eachUserKeepsTheirOwnSoundSwitch() {
        // Turns the first user's sound switch off and then signs a second user in. That user's
        // screen still shows sound on, so the switch is kept per user.
        item(openFromSettings().get(), R.id.notify_voice).getSwitchButton().performClick();
        SignedIn.as("500000163", "Omar");
        assertTrue(item(openFromSettings().get(), R.id.notify_voice).getSwitch());
    }

    @Test
    public void refusedUpdateLeavesTheOpenRoomSwitchAsStored() {
        SetNotifyActivity notify = openFromSettings().get();
        SettingItemView openRoom = item(notify, R.id.notify_open_room);
        // Clearing the tokens under the server's lock makes the next authenticated request fail,
        // so the update is refused.
        synchronized (server) {
            server.state().tokens.clear();
        }
        openRoom.getSwitchButton().performClick();
        Idle.until(() -> toastShows(R.string.comm_error_code), 5000);
        // After the error the switch stays off. A stored read that gives false despite the default
        // true shows the value was stored as false and not left absent.
        assertFalse(openRoom.getSwitch());
        assertFalse(SpUtils.getBoolean(notify, ResourceKeys.openRoomSwitchKey(), true));
    }

    private static boolean toastShows(int text) {
        // Compares the resource's text with the latest toast's text.
        return RuntimeEnvironment.getApplication().getString(text).equals(ShadowToast.getTextOfLatestToast());
    }
}
