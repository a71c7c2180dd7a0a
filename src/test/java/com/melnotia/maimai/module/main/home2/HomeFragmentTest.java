/*
 * Exercises the home screen's room lists and its quick entry buttons against a reset local backend
 * with a signed-in user. startHome opens the home activity and waits until the first room list
 * request has reached the server. page reads a tab's state view out of the pager by its position.
 * Tests add a user and a room to the server first, then check list contents, empty states, the
 * requests made and which screen or room a tap leads to.
 */
package com.melnotia.maimai.module.main.home2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.melnotia.maimai.AppState;
import com.melnotia.maimai.PermissionLists;
import com.melnotia.maimai.module.main.HomePageActivity;
import com.melnotia.maimai.module.search.SearchActivity;
import com.melnotia.maimai.module.task.UserTaskActivity;
import com.melnotia.maimai.testing.Idle;
import com.melnotia.maimai.testing.SignedIn;
import com.melnotia.maimai.ui.widget.MultiStateView;
import com.mika.alo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

/** C1 home room lists by tab and C3 the quick entries above them. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    private BackendServer server;
    /**
     * The signed-in user's id; the last test shows that the user's own room is asked for with this
     * same id.
     */
    private long me;

    @Before
    public void setUp() {
        server = BackendServer.get();
        server.reset();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionLists.requiredPermissions);
        me = SignedIn.as("500000001", "Alice");
    }

    private HomePageActivity startHome() {
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        // Returning only after a room list request means the home lists have started loading.
        Idle.until(() -> server.lastCall("/home/list/tap/getRoomList") != null, 10000);
        return home;
    }

    private static MultiStateView page(HomePageActivity home, int index) {
        ViewPager pager = home.findViewById(R.id.vp_home);
        // Relies on the pager holding its pages as direct children in tab order, each a
        // MultiStateView; index 0 is the Hot tab and 1 the New tab in these tests.
        return (MultiStateView) pager.getChildAt(index);
    }

    @Test
    public void newTabListsRoomsAndTapEntersRoom() {
        long bob = server.addUser("966", "500000002", "secret1", "Bob");
        // Nobody is in this room, which is why it shows on New but not on Hot.
        server.addRoom(bob, "Bob's lounge");
        HomePageActivity home = startHome();
        ViewPager pager = home.findViewById(R.id.vp_home);
        pager.setCurrentItem(1, false);

        RecyclerView list = page(home, 1).findViewById(R.id.rcv_fragment_home_item);
        // Waits for both the adapter data and the laid-out row, because the row's views are read
        // next.
        Idle.until(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1, 10000);
        assertEquals(MultiStateView.VIEW_STATE_CONTENT, page(home, 1).getViewState());
        TextView name = list.getChildAt(0).findViewById(R.id.tv_item_homesingle_name);
        assertEquals("Bob's lounge", name.getText().toString());
        TextView id = list.getChildAt(0).findViewById(R.id.tv_item_homesingle_id);
        assertEquals("ID: " + server.room(bob).info.lNo, id.getText().toString());
        boolean askedNew = false;
        // Every recorded call is scanned, not just the last, since several list requests are made;
        // New is asked for with type -1 and a page size of 20.
        for (BackendServer.Call c : server.calls()) {
            askedNew |= c.path.equals("/home/list/tap/getRoomList") && c.i("type") == -1 && c.i("size") == 20;
        }
        assertTrue(askedNew);

        list.getChildAt(0).performClick();
        Idle.until(() -> server.lastCall("/room/state") != null, 10000);
        // The room is asked for by its owner's user id.
        assertEquals(bob, server.lastCall("/room/state").l("roomId"));
        // The entry goes on once the state is back (an entry still under way ignores the next tap).
        Idle.until(() -> AppState.currentRoomId == bob, 10000);
    }

    @Test
    public void hotTabWithNoOccupiedRoomShowsEmptyState() {
        long bob = server.addUser("966", "500000002", "secret1", "Bob");
        server.addRoom(bob, "Bob's lounge");
        HomePageActivity home = startHome();
        // Hot (type -2) lists only rooms with people in them, and so does the popular strip.
        Idle.until(() -> page(home, 0).getViewState() == MultiStateView.VIEW_STATE_EMPTY, 10000);
        // The popular strip is hidden when it has nothing to show.
        assertEquals(View.GONE, home.findViewById(R.id.rcv_popular).getVisibility());
    }

    @Test
    public void quickEntriesOpenSearchTasksAndOwnRoom() {
        HomePageActivity home = startHome();
        home.findViewById(R.id.fl_home_search).performClick();
        // A tap starts the next activity at once, so no waiting is needed here.
        assertEquals(SearchActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.layout_home_mytasks).performClick();
        assertEquals(UserTaskActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        home.findViewById(R.id.layout_home_myroom).performClick();
        Idle.until(() -> server.lastCall("/room/state") != null, 10000);
        // The own-room entry goes through the same room state request, with the signed-in user's
        // own id.
        assertEquals(me, server.lastCall("/room/state").l("roomId"));
    }
}
