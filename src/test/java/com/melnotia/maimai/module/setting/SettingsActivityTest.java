/*
 * Tests the settings screen opened from the Me tab. It covers the broadcast-receiving switch sent
 * to the server, and the rows leading to the notification, blacklist and about screens. It also
 * covers the all-room gift switch, the floating-window switch that waits for the overlay
 * permission, and a refused update. openFromMe is public and static so that other tests reach
 * settings the same way. It hosts MineFragment in a bare FragmentActivity, taps the fragment's
 * settings row and waits until the loaded user config has switched broadcasts off.
 */
package com.melnotia.maimai.module.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;

import com.melnotia.maimai.AppState;
import com.melnotia.maimai.module.mine.MineFragment;
import com.melnotia.maimai.module.setnotify.SetNotifyActivity;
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
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** I1: the settings screen, opened from the Me tab. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private BackendServer server;

    @Before
    public void setUp() {
        server = BackendServer.get();
        server.reset();
        SignedIn.as("500000161", "Sam");
    }

    /** Opens settings the way the Me tab's settings row does and waits for the user config. */
    public static ActivityController<SettingsActivity> openFromMe() {
        // A plain FragmentActivity is enough to host the Me fragment without building the home
        // screen.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so its settings row can be found
        // immediately.
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new MineFragment()).commitNow();
        host.findViewById(R.id.mine_setting).performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class, next).setup();
        // The switch starts on; the stand-in's config (matchPush 1: broadcasts not received) turns it off.
        SettingItemView broadcast = item(settings.get(), R.id.setting_broadcast);
        // Returning only after the switch turns off means the config reply has been applied before
        // any caller starts tapping.
        Idle.until(() -> !broadcast.getSwitchButton().isChecked(), 5000);
        return settings;
    }

    private static SettingItemView item(SettingsActivity activity, int id) {
        return (SettingItemView) activity.findViewById(id);
    }

    @Test
    public void meOpensSettingsWhereBroadcastReceivingIsSwitchedOn() {
        SettingsActivity settings = openFromMe().get();
        SettingItemView broadcast = item(settings, R.id.setting_broadcast);

        // Switching on sends matchPush 0. The wait also requires the switch to stay checked and
        // the success toast to show.
        broadcast.getSwitchButton().performClick();
        Idle.until(() -> server.lastCall("/user/config/update") != null && broadcast.getSwitchButton().isChecked()
                && toastShows(R.string.succeed), 5000);
        assertEquals(0, server.lastCall("/user/config/update").i("matchPush"));
        assertTrue(AppState.soundEnabled);

        // Its other rows lead to their screens.
        item(settings, R.id.setting_notify).performClick();
        // Each call to started takes the next queued intent, so each row's check sees only its own
        // screen.
        assertEquals(SetNotifyActivity.class.getName(), started(settings));
        item(settings, R.id.setting_black).performClick();
        assertEquals(BlackListActivity.class.getName(), started(settings));
        item(settings, R.id.setting_about).performClick();
        assertEquals(AboutActivity.class.getName(), started(settings));
        // The all-room gift switch is kept in the app state.
        SettingItemView giftAllRoom = item(settings, R.id.setting_gift_all_room);
        // The switch writes AppState.closeGiftAllRoom: one tap sets it to true, and a second tap
        // sets it back to false.
        giftAllRoom.getSwitchButton().performClick();
        assertTrue(AppState.closeGiftAllRoom.get());
        giftAllRoom.getSwitchButton().performClick();
        assertFalse(AppState.closeGiftAllRoom.get());
    }

    @Test
    public void floatSwitchWaitsForTheOverlayPermission() {
        // Denies the overlay permission before the screen opens, so the float switch starts off.
        ShadowSettings.setCanDrawOverlays(false);
        ActivityController<SettingsActivity> controller = openFromMe();
        SettingsActivity settings = controller.get();
        SettingItemView floatItem = item(settings, R.id.setting_float);
        assertFalse(floatItem.getSwitch());

        // Without the permission, switching on sends the user to the system overlay screen.
        floatItem.getSwitchButton().performClick();
        Intent asked = shadowOf(settings).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, asked.getAction());
        // Coming back without it leaves the switch off.
        controller.pause().resume();
        assertFalse(floatItem.getSwitch());

        floatItem.getSwitchButton().performClick();
        // Takes the second overlay request off the queue so the later null check sees only new
        // intents.
        shadowOf(settings).getNextStartedActivity();
        ShadowSettings.setCanDrawOverlays(true);
        // The permission is now granted, so on resume the switch turns on and FLOAT_SWITCH is
        // stored as true.
        controller.pause().resume();
        assertTrue(floatItem.getSwitch());
        assertTrue(SpUtils.getBoolean(settings, "FLOAT_SWITCH", false));

        // With the permission the switch is stored at once.
        floatItem.getSwitchButton().performClick();
        assertNull(shadowOf(settings).getNextStartedActivity());
        // Reading with a default of true means false proves the off state was written.
        assertFalse(SpUtils.getBoolean(settings, "FLOAT_SWITCH", true));
    }

    @Test
    public void refusedUpdatePutsTheBroadcastSwitchBack() {
        SettingsActivity settings = openFromMe().get();
        SettingItemView broadcast = item(settings, R.id.setting_broadcast);
        // The server no longer knows the session, so it refuses the update.
        synchronized (server) {
            // With the session tokens gone the server refuses the update, and the switch goes back
            // off.
            server.state().tokens.clear();
        }
        broadcast.getSwitchButton().performClick();
        Idle.until(() -> toastShows(R.string.comm_error_code), 5000);
        assertFalse(broadcast.getSwitchButton().isChecked());
    }

    private static String started(SettingsActivity activity) {
        // Takes the next intent the activity started, so a second call returns the one after it.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private static boolean toastShows(int text) {
        // Compares the resource's text with the latest toast's text.
        return RuntimeEnvironment.getApplication().getString(text).equals(ShadowToast.getTextOfLatestToast());
    }
}
