/*
 * Tests the settings screen of a private chat as a user reaches it from the chat screen. Each test
 * signs in as Alice, adds Bob on the shared BackendServer and opens a ChatActivity for a chat the
 * server has opened between them. It then clicks the header's right button and opens the
 * IMSettingActivity from the intent that click started. The tests click the block switch, the
 * profile row and the report row. They check the server's recorded calls, the started intents,
 * toasts and the switch state, and they touch the server's state only while holding its lock.
 */
package com.melnotia.maimai.oversea.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.melnotia.maimai.module.user.UserZoneActivity;
import com.melnotia.maimai.net.model.im.Conversation;
import com.melnotia.maimai.oversea.ui.chat.ChatActivity;
import com.melnotia.maimai.testing.Dialogs;
import com.melnotia.maimai.testing.Idle;
import com.melnotia.maimai.testing.Screens;
import com.melnotia.maimai.testing.SignedIn;
import com.melnotia.maimai.ui.widget.SettingItemView;
import com.mika.alo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** E2: the settings of a private chat (block, report, profile), opened from the chat screen. */
@RunWith(RobolectricTestRunner.class)
public class IMSettingActivityTest {

    /**
     * One shared server for every test; setUp resets it so no user, chat or call carries over from
     * an earlier test.
     */
    private final BackendServer server = BackendServer.get();
    private final Screens screens = new Screens();
    private long me;
    private long bob;

    @Before
    public void setUp() {
        server.reset();
        // SignedIn.as returns the uid of the signed-in user, which later checks compare against.
        me = SignedIn.as("5550201", "Alice");
        bob = server.addUser("966", "5550202", "secret1", "Bob");
    }

    @After
    public void tearDown() {
        // Closes every screen this test opened through screens, so none stays alive into the next
        // test.
        screens.closeAll();
    }

    /** The chat with Bob, its header's settings button, and the settings screen with Bob loaded. */
    private IMSettingActivity openSettings() {
        Conversation conversation = new Conversation();
        // The gid comes from the server, so the settings intent can be checked for carrying the
        // same one.
        conversation.gid = server.openChat(me, bob);
        conversation.name = "Bob";
        Intent chatIntent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("conversation", conversation);
        ChatActivity chat = screens.open(ChatActivity.class, chatIntent);
        // Robolectric records the start instead of launching, so the started intent is taken and
        // opened by hand through screens.
        chat.findViewById(R.id.comm_right_btn).performClick();
        Intent next = shadowOf(chat).getNextStartedActivity();
        assertEquals(IMSettingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(conversation.gid, next.getStringExtra("gid"));
        IMSettingActivity settings = screens.open(IMSettingActivity.class, next);
        // The name showing means the screen has finished loading Bob; contentEquals is used
        // because getText returns a CharSequence.
        Idle.until(() -> "Bob".contentEquals(((TextView) settings.findViewById(R.id.username_tv)).getText()), 5000);
        return settings;
    }

    @Test
    public void blockAfterConfirmingThenUnblock() {
        IMSettingActivity settings = openSettings();
        SettingItemView black = settings.findViewById(R.id.im_setting_black);
        // Bob starts unblocked, so the switch must begin off.
        assertFalse(black.getSwitchButton().isChecked());

        black.performClick();
        // Blocking asks first, so the switch only flips after the confirm button in that dialog is
        // clicked.
        Idle.until(() -> Dialogs.shows(settings.getString(R.string.after_block_you_will_cannot)), 5000);
        Dialogs.click(settings.getString(R.string.blackened));
        Idle.until(() -> black.getSwitchButton().isChecked(), 5000);
        BackendServer.Call block = server.lastCall("/user/relation/update");
        // A block is sent as type 1 with Bob in addIds; ids() prints as a list, so uid 2 reads
        // "[2]".
        assertEquals(1, block.i("type"));
        assertEquals("[" + bob + "]", block.ids("addIds").toString());
        assertEquals(settings.getString(R.string.succeed), ShadowToast.getTextOfLatestToast());

        // Unblocking needs no confirmation.
        black.performClick();
        Idle.until(() -> !black.getSwitchButton().isChecked(), 5000);
        // The unblock goes through the same endpoint with Bob in delIds instead.
        assertEquals("[" + bob + "]", server.lastCall("/user/relation/update").ids("delIds").toString());
        // The server's state is read under its own lock, the same way every test here touches it.
        synchronized (server) {
            assertFalse(server.state().users.get(me).blocks.contains(bob));
        }
    }

    @Test
    public void profileAndReportOpenForTheMemberAndFailureKeepsTheSwitch() {
        IMSettingActivity settings = openSettings();
        settings.findViewById(R.id.im_user_profile).performClick();
        Intent zone = shadowOf(settings).getNextStartedActivity();
        assertEquals(UserZoneActivity.class.getName(), zone.getComponent().getClassName());
        // The default of 0 makes a missing extra fail the check instead of passing.
        assertEquals(bob, zone.getLongExtra("USER_ZONE_UID", 0));

        settings.findViewById(R.id.im_setting_report).performClick();
        Intent report = shadowOf(settings).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
        // From this screen the report screen is opened with type 3 and Bob as the reported uid.
        assertEquals(3, report.getIntExtra("type", 0));
        assertEquals(bob, report.getLongExtra("reportUid", 0));

        // The session has expired on the server: the block fails and the switch stays off.
        synchronized (server) {
            // With no tokens left, the server no longer accepts the signed-in session, so the next
            // request fails.
            server.state().tokens.clear();
        }
        SettingItemView black = settings.findViewById(R.id.im_setting_black);
        black.performClick();
        // This time the dialog is found by its confirm button label rather than by its warning
        // text.
        Idle.until(() -> Dialogs.shows(settings.getString(R.string.blackened)), 5000);
        Dialogs.click(settings.getString(R.string.blackened));
        Idle.until(() -> settings.getString(R.string.failed).equals(ShadowToast.getTextOfLatestToast()), 5000);
        // A failed request must leave the switch off, not checked ahead of the server's answer.
        assertFalse(black.getSwitchButton().isChecked());
    }
}
