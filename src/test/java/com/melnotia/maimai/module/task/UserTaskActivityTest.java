/*
 * Checks the task screen's two pager pages, growth at index 0 and daily at index 1, against
 * backend state seeded in setUp, where the user's follow and room-entry events are stamped with
 * today's local day so those daily tasks count as done. Tests reach a page's list through page,
 * which switches the pager and waits for rows, and read rows through row, which lays the list out
 * first. One test claims done tasks and checks how each list reacts; the other follows each task's
 * go button to the screen it opens.
 */
package com.melnotia.maimai.module.task;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.melnotia.maimai.module.userinfo.UserInfoActivity;
import com.melnotia.maimai.testing.Idle;
import com.melnotia.maimai.testing.SignedIn;
import com.melnotia.maimai.ui.widget.webview.PTWebViewActivity;
import com.melnotia.maimai.ui.widget.webview.PTWebViewConfig;
import com.mika.alo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.TimeZone;

import backend.BackendServer;

/** H5: the task screen, growth and daily lists. */
@RunWith(RobolectricTestRunner.class)
public class UserTaskActivityTest {

    private BackendServer server;
    private long me;
    private UserTaskActivity activity;

    @Before
    public void setUp() {
        server = BackendServer.get();
        server.reset();
        me = SignedIn.as("500000157", "Tala");
        // Today the user followed someone and entered a room: those two tasks are done.
        long now = System.currentTimeMillis();
        // Local day number since the epoch: shift UTC millis by the zone's offset, then divide by
        // a day's millis. For example, at UTC+3 (offset 10800000), an instant at 22:00 UTC on day
        // 20000 gives day 20001.
        long today = (now + TimeZone.getDefault().getOffset(now)) / 86400000L;
        // The server's state is touched under its lock here, as the later read of the backpack is
        // too.
        synchronized (server) {
            server.state().users.get(me).events.put("followedDay", today);
            server.state().users.get(me).events.put("enteredDay", today);
        }
        activity = Robolectric.buildActivity(UserTaskActivity.class).setup().get();
    }

    /** The list of the page shown, once it holds rows. */
    private RecyclerView page(int index) {
        ((ViewPager) activity.findViewById(R.id.vp_task)).setCurrentItem(index);
        // list returns null until the fragment has a view and the list an adapter, so this wait
        // can test it repeatedly before the page is built.
        Idle.until(() -> list(index) != null && list(index).getAdapter().getItemCount() > 0, 5000);
        return list(index);
    }

    private RecyclerView list(int index) {
        // Relies on the fragment manager listing the pager's fragments in page order, so that
        // index picks the matching page.
        View page = activity.getSupportFragmentManager().getFragments().get(index).getView();
        RecyclerView list = page == null ? null : page.findViewById(R.id.rcv_task);
        return list == null || list.getAdapter() == null ? null : list;
    }

    private static View row(RecyclerView list, int position) {
        // Measuring and laying out at a full-screen size makes the list create view holders;
        // without a layout pass, findViewHolderForAdapterPosition finds none.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void claimsDoneTasksFromBothLists() {
        RecyclerView growth = page(0);
        // The avatar task is not done and offers go, while the second growth task is done and
        // offers get, with a reward count of one.
        assertEquals(2, growth.getAdapter().getItemCount());
        assertEquals("Set an avatar", text(row(growth, 0), R.id.task_title));
        assertEquals(activity.getString(R.string.tasks_go), text(row(growth, 0), R.id.task_go));
        assertEquals("x1", text(row(growth, 1), R.id.task_reward_count));
        assertEquals(activity.getString(R.string.tasks_get), text(row(growth, 1), R.id.task_go));

        // A claimed growth task leaves the list.
        row(growth, 1).findViewById(R.id.task_go).performClick();
        // Claiming the done growth task sends task id 4 and drops the task from the list, leaving
        // one row.
        Idle.until(() -> growth.getAdapter().getItemCount() == 1, 5000);
        assertEquals(4, server.lastCall("/wallet/task/finish").l("taskId"));

        // A claimed daily task stays, marked claimed.
        RecyclerView daily = page(1);
        assertEquals("Enter a room", text(row(daily, 0), R.id.task_title));
        row(daily, 0).findViewById(R.id.task_go).performClick();
        // Claiming the room task sends task id 1 and relabels its button in place; the count stays
        // at two, and the backpack entry under key 1 becomes 2.
        Idle.until(() -> text(row(daily, 0), R.id.task_go).equals(activity.getString(R.string.tasks_got)), 5000);
        assertEquals(1, server.lastCall("/wallet/task/finish").l("taskId"));
        assertEquals(2, daily.getAdapter().getItemCount());
        synchronized (server) {
            assertEquals(Integer.valueOf(2), server.state().users.get(me).backpack.get(1));
        }
    }

    @Test
    public void goOpensTheTaskDeepLinkOrItsWebPage() {
        // The avatar task goes to the profile editor through the app's deep link.
        row(page(0), 0).findViewById(R.id.task_go).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), edit.getComponent().getClassName());

        // The gift task goes to its page under the H5 address.
        row(page(1), 1).findViewById(R.id.task_go).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(PTWebViewActivity.class.getName(), web.getComponent().getClassName());
        // The web page's address is the H5 base plus the task's path, carried in the
        // PTWebViewConfig extra under KEY_CONFIG.
        assertEquals(server.h5Url() + "/tasks/gift", ((PTWebViewConfig) web.getParcelableExtra("KEY_CONFIG")).url);
    }
}
