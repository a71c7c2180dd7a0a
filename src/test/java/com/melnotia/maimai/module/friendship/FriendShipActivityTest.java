/*
 * Checks the friendship page that opens when one of the counters in the signed-in user's own zone
 * is clicked, with its lists backed by the in-process BackendServer. setUp makes the user and
 * "Friend" follow each other, while "Fan" follows the user one way. Each test goes through
 * UserZoneActivity's click to reach FriendShipActivity. It then polls the window's views until the
 * expected nickname is shown, and only after that checks the server's recorded calls or state.
 */
package com.melnotia.maimai.module.friendship;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melnotia.maimai.module.user.UserZoneActivity;
import com.melnotia.maimai.testing.Idle;
import com.melnotia.maimai.testing.SignedIn;
import com.mika.alo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

/** D7 friends, following and followers, opened from the own zone. */
@RunWith(RobolectricTestRunner.class)
public class FriendShipActivityTest {

    private BackendServer server;
    private long me;
    private long friend;
    private long fan;

    @Before
    public void setUp() {
        server = BackendServer.get();
        // The server is one shared instance from get(), so it is reset before any users are added,
        // and every test sees only the three users made here.
        server.reset();
        me = SignedIn.as("500000021", "Me");
        friend = server.addUser("966", "500000022", "secret2", "Friend");
        fan = server.addUser("966", "500000023", "secret3", "Fan");
        // The follow lists are changed while holding the server's monitor, the same lock the
        // followers test takes when it reads seenFans.
        synchronized (server) {
            server.state().users.get(me).follows.add(friend);
            server.state().users.get(friend).follows.add(me);
            server.state().users.get(fan).follows.add(me);
        }
    }

    /**
     * Builds the user's own zone with uid me, clicks the counter view given by id, and builds
     * FriendShipActivity from the intent that click started, so the page gets exactly the extras
     * the zone puts in.
     */
    private FriendShipActivity openFromOwnZone(int counter) {
        Intent zoneIntent = new Intent().putExtra(UserZoneActivity.UID_EXTRA_KEY, me);
        UserZoneActivity zone = Robolectric.buildActivity(UserZoneActivity.class, zoneIntent).setup().get();
        zone.findViewById(counter).performClick();
        Intent next = shadowOf(zone).getNextStartedActivity();
        return Robolectric.buildActivity(FriendShipActivity.class, next).setup().get();
    }

    /**
     * Depth-first search of the view tree that returns the first shown TextView whose text equals
     * the given string, or null. contentEquals compares the text as a CharSequence, so styled text
     * matches too, and isShown skips hidden copies, such as rows on other pager pages.
     */
    private static View row(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = row(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void friendsListOpensTheFriendsZone() {
        FriendShipActivity page = openFromOwnZone(R.id.friend_container);
        View root = page.getWindow().getDecorView();
        // The list loads from the server in the background, so the test polls for up to 5000 ms
        // instead of asserting at once.
        Idle.until(() -> row(root, "Friend") != null, 5000);
        assertEquals(2, server.lastCall("/user/relation").i("type"));

        View item = row(root, "Friend");
        // The matched TextView is a child inside the list item, so the loop climbs parents until
        // it reaches the view that carries the click listener.
        while (!item.hasOnClickListeners()) {
            item = (View) item.getParent();
        }
        item.performClick();
        Intent zone = shadowOf(page).getNextStartedActivity();
        assertEquals(UserZoneActivity.class.getName(), zone.getComponent().getClassName());
        assertEquals(friend, zone.getLongExtra(UserZoneActivity.UID_EXTRA_KEY, 0));
    }

    @Test
    public void followersTabListsFansAndMarksThemSeen() {
        FriendShipActivity page = openFromOwnZone(R.id.followers_container);
        // The followers counter opens the pager already turned to page index 2.
        assertEquals(2, ((ViewPager) page.findViewById(R.id.friend_viewpager)).getCurrentItem());
        View root = page.getWindow().getDecorView();
        Idle.until(() -> row(root, "Fan") != null && server.lastCall("/user/fans/update") != null, 5000);
        synchronized (server) {
            // Both Friend and Fan follow the user, so opening the followers page marks two fans as
            // seen.
            assertEquals(2, server.state().users.get(me).seenFans.size());
        }
    }
}
