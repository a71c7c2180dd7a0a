/*
 * Covers another user's zone and the relation changes made from it, with setUp resetting the
 * backend, signing in one user and adding the other. openZone reaches the zone the way the app
 * does: it calls PageLauncher from a bare host activity, replays the intent that starts, then
 * waits for either nickname to load. The single test follows, blocks, is refused a follow and
 * reports. Along the way it checks the status label, the relation update calls, the toasts and the
 * report intent's extras.
 */
package com.melnotia.maimai.module.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.melnotia.maimai.module.launch.PageLauncher;
import com.melnotia.maimai.oversea.ui.ReportActivity;
import com.melnotia.maimai.testing.Dialogs;
import com.melnotia.maimai.testing.Idle;
import com.melnotia.maimai.testing.SignedIn;
import com.mika.alo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** D1 a user's zone, D8 follow / unfollow / block from it. */
@RunWith(RobolectricTestRunner.class)
public class UserZoneActivityTest {

    private BackendServer server;
    private long me;
    private long other;

    @Before
    public void setUp() {
        server = BackendServer.get();
        server.reset();
        me = SignedIn.as("500000001", "Me");
        other = server.addUser("966", "500000002", "secret2", "Other");
    }

    private UserZoneActivity openZone(long uid) {
        // A plain activity is enough as a host; its shadow records the intent PageLauncher starts.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PageLauncher.openUserZone(host, uid);
        Intent intent = shadowOf(host).getNextStartedActivity();
        UserZoneActivity zone = Robolectric.buildActivity(UserZoneActivity.class, intent).setup().get();
        // Either name counts, so the helper serves both the other user's zone and one's own.
        Idle.until(() -> "Other".contentEquals(text(zone, R.id.personal_nick)) || "Me".contentEquals(text(zone, R.id.personal_nick)), 5000);
        return zone;
    }

    private static CharSequence text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText();
    }

    @Test
    public void followsFromTheZoneThenBlocksAndReports() {
        UserZoneActivity zone = openZone(other);
        assertEquals(zone.getString(R.string.stranger), text(zone, R.id.personal_other).toString());
        assertEquals(View.VISIBLE, zone.findViewById(R.id.personal_follow_ll).getVisibility());

        zone.findViewById(R.id.personal_follow_ll).performClick();
        Idle.until(() -> zone.findViewById(R.id.personal_follow_ll).getVisibility() == View.GONE, 5000);
        BackendServer.Call follow = server.lastCall("/user/relation/update");
        // A follow is sent as type 3, with the other user's id first in addIds.
        assertEquals(3, follow.i("type"));
        assertEquals(other, (long) follow.ids("addIds").get(0));
        assertEquals(zone.getString(R.string.succeed), ShadowToast.getTextOfLatestToast());
        Idle.until(() -> zone.getString(R.string.followed).contentEquals(text(zone, R.id.personal_other)), 5000);

        // The menu of a followed user: unfollow, block, report; blocking asks first.
        zone.findViewById(R.id.zone_title_right).performClick();
        // Waiting on the unfollow entry confirms the menu is open before block is chosen.
        Idle.until(() -> Dialogs.shows(zone.getString(R.string.unfollow)), 5000);
        Dialogs.click(zone.getString(R.string.blackened));
        Idle.until(() -> Dialogs.shows(zone.getString(R.string.after_block_you_will_cannot)), 5000);
        // The confirmation's button carries the same blocked label, so the same click confirms the
        // block.
        Dialogs.click(zone.getString(R.string.blackened));
        Idle.until(() -> zone.getString(R.string.blackened).contentEquals(text(zone, R.id.personal_other)), 5000);
        BackendServer.Call block = server.lastCall("/user/relation/update");
        // A block is sent as type 1, again naming the other user in addIds.
        assertEquals(1, block.i("type"));
        assertEquals(other, (long) block.ids("addIds").get(0));

        // A blocked user can't be followed.
        zone.findViewById(R.id.personal_follow_ll).performClick();
        // The follow button stays clickable after a block, but it yields the ban toast.
        Idle.until(() -> zone.getString(R.string.zone_follow_fail_ban).equals(ShadowToast.getTextOfLatestToast()), 5000);

        zone.findViewById(R.id.zone_title_right).performClick();
        Idle.until(() -> Dialogs.shows(zone.getString(R.string.report)), 5000);
        Dialogs.click(zone.getString(R.string.report));
        Intent report = shadowOf(zone).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
        // The report intent carries type 2 and the reported user's id; 0 is the default if either
        // extra is missing.
        assertEquals(2, report.getIntExtra("type", 0));
        assertEquals(other, report.getLongExtra("reportUid", 0));
    }
}
