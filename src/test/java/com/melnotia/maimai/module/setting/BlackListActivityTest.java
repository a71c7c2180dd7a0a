/*
 * Checks the blacklist screen reached from settings. A user whom the signed-in account has blocked
 * in the backend's state is listed, and a long press followed by the delete action unblocks that
 * user. The relation calls are checked for type 1 and the removed id, and the server state must
 * end with no blocks.
 */
package com.melnotia.maimai.module.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.melnotia.maimai.testing.Dialogs;
import com.melnotia.maimai.testing.Idle;
import com.melnotia.maimai.testing.OnScreen;
import com.melnotia.maimai.testing.SignedIn;
import com.mika.alo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** D9 the blacklist, opened from the settings: blocked users are listed and can be unblocked. */
@RunWith(RobolectricTestRunner.class)
public class BlackListActivityTest {


    @Test
    public void listsBlockedUsersAndUnblocksOne() {
        BackendServer server = BackendServer.get();
        server.reset();
        long me = SignedIn.as("500000031", "Me");
        long blocked = server.addUser("966", "500000032", "secret2", "Blocked");
        // Server state is changed under its lock, the same lock taken when the state is read at
        // the end.
        synchronized (server) {
            server.state().users.get(me).blocks.add(blocked);
        }

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.setting_black).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        BlackListActivity list = Robolectric.buildActivity(BlackListActivity.class, next).setup().get();
        View root = list.getWindow().getDecorView();
        // The list loads asynchronously. The relation query recorded with type 1 is the one that
        // fetched the blocked users.
        Idle.until(() -> OnScreen.find(root, "Blocked") != null, 5000);
        assertEquals(1, server.lastCall("/user/relation").i("type"));

        View row = OnScreen.find(root, "Blocked");
        // The view found by its text lies inside the row, so the loop climbs its parents until it
        // reaches the view that accepts a long press.
        while (!row.isLongClickable()) {
            row = (View) row.getParent();
        }
        row.performLongClick();
        Idle.until(() -> Dialogs.shows(list.getString(R.string.delete)), 5000);
        Dialogs.click(list.getString(R.string.delete));
        // Once the only blocked user is removed, the empty-list text appears.
        Idle.until(() -> OnScreen.find(root, list.getString(R.string.nothing_is_here)) != null, 5000);
        BackendServer.Call unblock = server.lastCall("/user/relation/update");
        assertEquals(1, unblock.i("type"));
        // delIds holds the unblocked user's id at index 0.
        assertEquals(blocked, (long) unblock.ids("delIds").get(0));
        assertEquals(list.getString(R.string.succeed), ShadowToast.getTextOfLatestToast());
        synchronized (server) {
            assertTrue(server.state().users.get(me).blocks.isEmpty());
        }
    }
}
