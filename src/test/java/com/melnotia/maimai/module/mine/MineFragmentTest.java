/*
 * Checks the Me tab: the profile name, the follower count with its new-follower badge, and which
 * screens the entries open. setUp signs in a user, makes a second user follow that user on the
 * server, opens the home screen and taps the fourth bottom bar button to show the Me tab.
 * startedBy taps a view and returns the class of the activity that the tap started.
 */
package com.melnotia.maimai.module.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnotia.maimai.PermissionLists;
import com.melnotia.maimai.module.friendship.FriendShipActivity;
import com.melnotia.maimai.module.main.HomePageActivity;
import com.melnotia.maimai.testing.Idle;
import com.melnotia.maimai.testing.SignedIn;
import com.melnotia.maimai.ui.widget.webview.PTWebViewActivity;
import com.melnotia.maimai.wallet.RechargeActivity;
import com.mika.alo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import backend.BackendServer;

/** C8: the Me tab with the profile header, relation counts and entries. */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    private BackendServer server;
    private long me;
    /**
     * Kept so that a test can pause and resume the home activity.
     */
    private ActivityController<HomePageActivity> controller;
    private HomePageActivity home;

    @Before
    public void setUp() {
        server = BackendServer.get();
        server.reset();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionLists.requiredPermissions);
        me = SignedIn.as("500000001", "Alice");
        long bob = server.addUser("966", "500000002", "secret1", "Bob");
        synchronized (server) {
            // This one follow gives the signed-in user a single follower, which the later checks
            // read as 1 and +1.
            server.state().users.get(bob).follows.add(me);
        }
        controller = Robolectric.buildActivity(HomePageActivity.class).setup();
        // Child 3 of the bottom bar is the Me tab; its views exist only once that tab is shown,
        // hence the wait.
        home = controller.get();
        ((LinearLayout) home.findViewById(R.id.custom_bar)).getChildAt(3).performClick();
        Idle.until(() -> home.findViewById(R.id.mine_fan_tv) != null, 10000);
    }

    private String startedBy(int id) {
        home.findViewById(id).performClick();
        // Reading the next started activity consumes it, so each call sees only its own tap.
        return shadowOf(home).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void meTabShowsProfileCountsAndOpensEntries() {
        TextView fans = home.findViewById(R.id.mine_fan_tv);
        Idle.until(() -> "1".equals(fans.getText().toString()), 10000);
        assertEquals("Alice", ((TextView) home.findViewById(R.id.mine_name_tv)).getText().toString());
        assertEquals("+1", ((TextView) home.findViewById(R.id.new_fans_tv)).getText().toString());
        // The counts are asked for with the signed-in user's id.
        assertEquals(me, server.lastCall("/user/relation/statistic").l("uid"));

        assertEquals(RechargeActivity.class.getName(), startedBy(R.id.mine_wallet));
        assertEquals(FriendShipActivity.class.getName(), startedBy(R.id.mine_fan_ry));
        assertEquals(PTWebViewActivity.class.getName(), startedBy(R.id.mine_streamercenter));
    }

    @Test
    public void entryDotStaysUntilTheEntryIsOpened() {
        View inviteDot = home.findViewById(R.id.mine_invite_reward).findViewById(R.id.red_circle);
        assertEquals(View.VISIBLE, inviteDot.getVisibility());
        assertEquals(PTWebViewActivity.class.getName(), startedBy(R.id.mine_invite_reward));
        // The activity is paused and resumed, and the test leaves the Me tab for the first tab and
        // comes back, so that the tab shows its entries again.
        controller.pause().resume();
        ((LinearLayout) home.findViewById(R.id.custom_bar)).getChildAt(0).performClick();
        ((LinearLayout) home.findViewById(R.id.custom_bar)).getChildAt(3).performClick();
        Idle.until(() -> inviteDot.getVisibility() == View.GONE, 10000);
        // Opening one entry clears only that entry's dot; the tarot entry's dot stays.
        assertEquals(View.VISIBLE, home.findViewById(R.id.mine_tarot).findViewById(R.id.red_circle).getVisibility());
    }
}
