/*
 * Tests the screen for reporting a user, opened for type 2. setUp goes through the screen's own
 * start method from a plain caller activity and captures the intent it starts. It builds the
 * screen from that intent with Robolectric and waits for the screen's profile fetch. One test
 * presses report with no reason, then with a reason and a description. The other turns on the
 * screen's block switch and confirms the block.
 */
package com.melnotia.maimai.oversea.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.melnotia.maimai.testing.Dialogs;
import com.melnotia.maimai.testing.Idle;
import com.melnotia.maimai.testing.OnScreen;
import com.melnotia.maimai.testing.SignedIn;
import com.mika.alo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** D10 reporting a user (type 2, as the zone menu opens it), with the optional block. */
@RunWith(RobolectricTestRunner.class)
public class ReportActivityTest {

    private BackendServer server;
    private long other;
    private ReportActivity report;

    @Before
    public void setUp() {
        server = BackendServer.get();
        server.reset();
        SignedIn.as("500000041", "Me");
        other = server.addUser("966", "500000042", "secret2", "Other");
        // A plain resumed activity is enough to catch the intent that start sends out.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ReportActivity.Companion.start(caller, 2, other);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        // setup() runs the screen through create, start and resume, as a real launch would.
        report = Robolectric.buildActivity(ReportActivity.class, intent).setup().get();
        // The tests click only after the reported user's profile has been fetched, so the screen
        // is filled in.
        Idle.until(() -> server.lastCall("/user/profile") != null, 5000);
    }


    @Test
    public void reportsWithAReasonAndNeedsOne() {
        report.findViewById(R.id.report_btn).performClick();
        Idle.until(() -> report.getString(R.string.select_reason).equals(ShadowToast.getTextOfLatestToast()), 5000);
        // Without a reason the screen stops at the toast and no accusation reaches the server.
        assertNull(server.lastCall("/support/accusation/accuse"));

        // The reason is found by its visible label, but the label itself may carry no listener, so
        // the loop climbs to the nearest ancestor that does.
        View reason = OnScreen.find(report.getWindow().getDecorView(), report.getString(R.string.Spam));
        while (!reason.hasOnClickListeners()) {
            reason = (View) reason.getParent();
        }
        reason.performClick();
        ((EditText) report.findViewById(R.id.report_ed)).setText("sends ads");
        report.findViewById(R.id.report_btn).performClick();
        // The screen finishing is the sign that the accusation went through.
        Idle.until(report::isFinishing, 5000);
        BackendServer.Call accuse = server.lastCall("/support/accusation/accuse");
        assertEquals(other, accuse.l("lTid"));
        assertEquals(2, accuse.i("iType"));
        // A chosen reason is sent followed by a semicolon, so the one reason picked here gives
        // "Spam;".
        assertEquals("Spam;", accuse.s("sReason"));
        assertEquals("sends ads", accuse.s("sDesc"));
        assertEquals(report.getString(R.string.succeed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void blocksFromTheReportAfterConfirming() {
        // The switch view inside the block row is clicked directly, not the row.
        report.findViewById(R.id.report_black).findViewById(R.id.setting_switch).performClick();
        Idle.until(() -> Dialogs.shows(report.getString(R.string.after_block_you_will_cannot)), 5000);
        Dialogs.click(report.getString(R.string.blackened));
        Idle.until(() -> server.lastCall("/user/relation/update") != null, 5000);
        BackendServer.Call block = server.lastCall("/user/relation/update");
        assertEquals(1, block.i("type"));
        // The block names the reported user as the first id in addIds, with type 1 as on the chat
        // settings screen.
        assertEquals(other, (long) block.ids("addIds").get(0));
        Idle.until(() -> report.getString(R.string.succeed).equals(ShadowToast.getTextOfLatestToast()), 5000);
    }
}
