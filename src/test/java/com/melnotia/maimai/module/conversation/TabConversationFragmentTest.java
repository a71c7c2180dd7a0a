/*
 * Checks that a private chat sent by another user reaches the message tab as a row with its unread
 * count and as a badge on the bar, and that opening the row clears the badge. The order matters:
 * the home page must be online on the backend before the first chat is sent, and the tab must be
 * showing before rows are counted.
 */
package com.melnotia.maimai.module.conversation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnotia.maimai.PermissionLists;
import com.melnotia.maimai.module.main.HomePageActivity;
import com.melnotia.maimai.oversea.ui.chat.ChatActivity;
import com.melnotia.maimai.testing.Idle;
import com.melnotia.maimai.testing.Screens;
import com.melnotia.maimai.testing.SignedIn;
import com.mika.alo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

/** C7: the message tab lists private chats with their unread counts. */
@RunWith(RobolectricTestRunner.class)
public class TabConversationFragmentTest {

    private BackendServer server;
    private final Screens screens = new Screens();
    private long me;

    @Before
    public void setUp() {
        server = BackendServer.get();
        // The reset keeps conversations from earlier tests out of the list.
        server.reset();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionLists.requiredPermissions);
        me = SignedIn.as("500000001", "Alice");
    }

    @After
    public void tearDown() {
        screens.closeAll();
    }

    @Test
    public void incomingChatShowsWithUnreadUntilOpened() {
        HomePageActivity home = screens.open(HomePageActivity.class, null);
        // The home page connects the IM socket (which drops what is sent before it opens).
        Idle.until(() -> server.online(me), 10000);
        LinearLayout bar = home.findViewById(R.id.custom_bar);
        // Child 2 is the message tab; the system message entry appearing shows that its page is
        // up.
        bar.getChildAt(2).performClick();
        Idle.until(() -> home.findViewById(R.id.conversation_system_msg) != null, 10000);

        // The sender is added only once the socket is online, and the conversation id returned
        // here is used for both sends.
        long bob = server.addUser("966", "500000002", "secret1", "Bob");
        String gid = server.openChat(bob, me);
        RecyclerView list = home.findViewById(R.id.recycler_view);
        // The badge sits inside bar child 2, the message tab.
        TextView badge = bar.getChildAt(2).findViewById(R.id.bottom_nav_num_tip);
        server.sendChat(bob, gid, "TEXT", "Hi Alice");
        // A single unread chat shows on the tab too.
        Idle.until(() -> list.getChildCount() == 1 && badge.getVisibility() == View.VISIBLE, 10000);
        assertEquals("1", badge.getText().toString());
        server.sendChat(bob, gid, "TEXT", "Are you there?");
        // The second message raises the row's unread count to 2 and replaces its shown content.
        Idle.until(() -> list.getChildCount() == 1
                && "2".equals(((TextView) list.getChildAt(0).findViewById(R.id.conversation_unread)).getText().toString()), 10000);
        View row = list.getChildAt(0);
        assertEquals("Bob", ((TextView) row.findViewById(R.id.conversation_name)).getText().toString());
        assertEquals("Are you there?", ((TextView) row.findViewById(R.id.conversation_content)).getText().toString());
        // The badge is polled again rather than read once, since it may update after the row does.
        Idle.until(() -> badge.getVisibility() == View.VISIBLE && "2".contentEquals(badge.getText()), 10000);
        assertEquals("2", badge.getText().toString());

        row.performClick();
        // Tapping the row starts the chat screen. The badge then hides even though the chat
        // activity itself is never built here.
        assertEquals(ChatActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        Idle.until(() -> badge.getVisibility() != View.VISIBLE, 10000);
    }
}
