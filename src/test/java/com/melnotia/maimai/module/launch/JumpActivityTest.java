/*
 * Checks JumpActivity, which takes a link or room-invite intent, finishes at once and starts
 * another screen. setUp resets the backend, the session, the login state and the pending room id,
 * and grants the required permissions, so each test starts logged out with no invite waiting. open
 * builds the activity, asserts that it is finishing and returns the next activity started on the
 * application, or null if none was. The tests cover routing to home, login or a user zone,
 * dropping a room id that is not a number, and when a pending invite is reset on the looper clock.
 */
package com.melnotia.maimai.module.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.melnotia.maimai.AppBootstrap;
import com.melnotia.maimai.PermissionLists;
import com.melnotia.maimai.UserSession;
import com.melnotia.maimai.login.LoginMainActivity;
import com.melnotia.maimai.module.main.HomePageActivity;
import com.melnotia.maimai.module.user.UserZoneActivity;
import com.melnotia.maimai.testing.Idle;
import com.melnotia.maimai.testing.SignedIn;
import com.melnotia.maimai.utils.DeepLinkUtils;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

/** A2: links and room invites opened through JumpActivity. */
@RunWith(RobolectricTestRunner.class)
public class JumpActivityTest {

    private final BackendServer server = BackendServer.get();

    @Before
    public void setUp() {
        server.reset();
        UserSession.clearUserSession();
        AppBootstrap.getInstance().resetLoginState();
        // pendingRoomId is static, so a value left by another test would carry into this one
        // unless it is cleared here.
        DeepLinkUtils.pendingRoomId = "";
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionLists.requiredPermissions);
    }

    private Intent open(Intent intent) {
        JumpActivity jump = Robolectric.buildActivity(JumpActivity.class, intent).setup().get();
        assertTrue(jump.isFinishing());
        // Returns null when the link opened nothing, which the bad-room-id case relies on.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static Intent link(String query) {
        // Every link uses the mikaalo scheme with only a query, where cmd picks the action and the
        // other keys carry its argument.
        return new Intent(Intent.ACTION_VIEW, Uri.parse("mikaalo://?" + query));
    }

    @Test
    public void roomInviteLinkOpensHomeWhichEntersTheRoom() {
        long owner = server.addUser("966", "500000001", "secret1", "Host");
        SignedIn.as("500000002", "Guest");

        // A signed-in user's invite goes to home first, not straight into the room.
        Intent home = open(link("cmd=enter_room&roomId=" + owner));
        assertEquals(HomePageActivity.class.getName(), home.getComponent().getClassName());

        Robolectric.buildActivity(HomePageActivity.class, home).setup();
        Idle.until(() -> server.lastCall("/room/state") != null, 5000);
        // Home then asks for the room's state with roomId equal to the owner's uid, the same value
        // the link carried.
        assertEquals(owner, server.lastCall("/room/state").l("roomId"));
    }

    @Test
    public void linksNeedLoginExceptProfilePagesAndBadRoomIdsAreDropped() {
        // Logged out: a room invite keeps the link pending and goes to login.
        Intent login = open(new Intent().putExtra("maimai_room_id", "42"));
        assertEquals(LoginMainActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(DeepLinkUtils.buildRoomUrl(42), DeepLinkUtils.pendingRoomId);

        // A personal page opens without a login check.
        Intent zone = open(link("cmd=open_personal_page&uid=42"));
        assertEquals(UserZoneActivity.class.getName(), zone.getComponent().getClassName());
        assertEquals(42L, zone.getLongExtra("USER_ZONE_UID", 0));

        // A room link whose id is no number sends no invite and opens nothing.
        DeepLinkUtils.pendingRoomId = "";
        assertNull(open(link("cmd=enter_room&roomId=abc")));
        assertEquals("", DeepLinkUtils.pendingRoomId);
    }

    @Test
    public void aNewerInviteOutlastsTheOlderInvitesReset() {
        open(new Intent().putExtra("maimai_room_id", "42"));
        // The first invite comes at minute 0 and the clock reaches minute 4 before the second. Its
        // reset is due at minute 5, and the second's at minute 9.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4));
        open(new Intent().putExtra("maimai_room_id", "43"));

        // The first invite's reset falls due and runs on the worker pool; the newer link stays.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        // The due reset runs on a worker pool outside the looper, so the test waits 300 ms of real
        // time before checking that invite 43 is still pending.
        long settled = System.currentTimeMillis() + 300;
        Idle.until(() -> System.currentTimeMillis() > settled, 5000);
        assertEquals(DeepLinkUtils.buildRoomUrl(43), DeepLinkUtils.pendingRoomId);

        // Its own reset clears it five minutes after it came.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4));
        Idle.until(() -> "".equals(DeepLinkUtils.pendingRoomId), 5000);
    }
}
