/*
 * Exercises the search screen's two pages against the backend test server: rooms at index 0 and
 * users at index 1 of its ViewPager. setUp signs a user in, adds a second user who owns one room
 * and builds the screen, so every test starts with one searchable room and one searchable user.
 * searchFor types a keyword, fires the keyboard's search action and waits for results. The tests
 * then check the request sent and where a result leads. They also check that keywords are kept as
 * history and that blank input is refused without a request.
 */
package com.melnotia.maimai.module.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.melnotia.maimai.PermissionLists;
import com.melnotia.maimai.module.user.UserZoneActivity;
import com.melnotia.maimai.testing.Idle;
import com.melnotia.maimai.testing.SignedIn;
import com.melnotia.maimai.ui.widget.FlowLayout;
import com.mika.alo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** C5: searching rooms and users, with the search history. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    private BackendServer server;
    private long bob;
    private SearchActivity search;

    @Before
    public void setUp() {
        server = BackendServer.get();
        server.reset();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionLists.requiredPermissions);
        SignedIn.as("500000001", "Alice");
        // The id is kept because the room this user owns is later checked by the same id in the
        // room-state call.
        bob = server.addUser("966", "500000002", "secret1", "Bob");
        server.addRoom(bob, "Bob's lounge");
        search = Robolectric.buildActivity(SearchActivity.class).setup().get();
    }

    private View page(int index) {
        // Takes the page from the pager's child views, so it works only for pages whose views the
        // pager has already created.
        return ((ViewPager) search.findViewById(R.id.viewpager)).getChildAt(index);
    }

    private RecyclerView searchFor(View page, String text) {
        EditText edit = page.findViewById(R.id.search_edt);
        edit.setText(text);
        // Firing the IME search action directly starts the query, just as the keyboard's search
        // key would.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView results = page.findViewById(R.id.search_result);
        // Returns only after at least one result row is laid out.
        Idle.until(() -> results.getChildCount() > 0, 10000);
        return results;
    }

    @Test
    public void roomSearchShowsMatchesAndEntersTheRoom() {
        RecyclerView results = searchFor(page(0), "lounge");
        assertEquals("lounge", server.lastCall("/search/room").s("keys"));
        assertEquals("Bob's lounge", ((TextView) results.getChildAt(0).findViewById(R.id.search_item_name)).getText().toString());

        // Tapping a room result enters the room, which the app shows by asking the server for that
        // room's state.
        results.getChildAt(0).findViewById(R.id.search_item_container).performClick();
        Idle.until(() -> server.lastCall("/room/state") != null, 10000);
        assertEquals(bob, server.lastCall("/room/state").l("roomId"));
    }

    @Test
    public void userSearchOpensTheUserZone() {
        RecyclerView results = searchFor(page(1), "bob");
        assertEquals("bob", server.lastCall("/search/user").s("keys"));
        results.getChildAt(0).findViewById(R.id.search_item_container).performClick();
        // A user result is checked only through the class named by the next started intent.
        assertEquals(UserZoneActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void keywordsAreKeptAsHistoryAndABlankOneIsRefused() {
        searchFor(page(0), "lounge");
        // A fresh instance shows the keyword stored by the earlier search, so history outlives the
        // screen that recorded it.
        SearchActivity again = Robolectric.buildActivity(SearchActivity.class).setup().get();
        View page = ((ViewPager) again.findViewById(R.id.viewpager)).getChildAt(0);
        FlowLayout history = page.findViewById(R.id.search_his_flowlayout);
        assertEquals(View.VISIBLE, page.findViewById(R.id.search_his_ll).getVisibility());
        assertEquals("lounge", ((TextView) history.getChildAt(0)).getText().toString());

        // Counts the calls made so far so the test can show that a blank search adds none.
        int calls = server.calls().size();
        EditText edit = page.findViewById(R.id.search_edt);
        // Three spaces count as blank, and the screen refuses them with a toast.
        edit.setText("   ");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Runs the posted main-thread work so the toast exists before its text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(again.getString(R.string.search_edt_empty), ShadowToast.getTextOfLatestToast());
        assertEquals(calls, server.calls().size());
    }
}
