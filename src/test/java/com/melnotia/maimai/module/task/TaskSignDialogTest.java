/*
 * Drives the daily sign-in through the real task screen against the in-process backend, which
 * setUp resets before signing in a fresh user and building the activity. Both tests reach dialogs
 * only through shown, which waits for a fragment tag to appear with its dialog created. The first
 * test signs in and follows the reward dialog to the task screen. The second signs in, then checks
 * that the launch-time fetch adds no dialog and that the reopened dialog shows a spent, disabled
 * button.
 */
package com.melnotia.maimai.module.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.melnotia.maimai.testing.Idle;
import com.melnotia.maimai.testing.SignedIn;
import com.mika.alo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

/** H4: the daily sign-in, from the task screen and at launch. */
@RunWith(RobolectricTestRunner.class)
public class TaskSignDialogTest {

    /**
     * Rebuilt in setUp for each test, so every test starts on a newly created task screen for a
     * newly signed-in user.
     */
    private BackendServer server;
    private long me;
    private UserTaskActivity activity;

    @Before
    public void setUp() {
        server = BackendServer.get();
        // Reset comes before signing in, so this test's user and the calls it records start from a
        // known state.
        server.reset();
        me = SignedIn.as("500000156", "Sami");
        activity = Robolectric.buildActivity(UserTaskActivity.class).setup().get();
    }

    private DialogFragment shown(String tag) {
        // Both conditions are needed: a DialogFragment can be found by tag before its Dialog
        // exists, and callers read views from getDialog right away.
        Idle.until(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null
                && ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog() != null, 5000);
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private DialogFragment openSignDialog() {
        // The task screen's sign-in entry opens the same dialog the launch path can show, under
        // the tag SignTaskDialog.
        activity.findViewById(R.id.task_sign_in).performClick();
        return shown("SignTaskDialog");
    }

    @Test
    public void signsInAndShowsTheReward() {
        DialogFragment sign = openSignDialog();
        RecyclerView days = sign.getDialog().findViewById(R.id.rcv_signtask);
        // An unsigned user sees seven day entries and the sign-in label on the confirm button.
        assertEquals(7, days.getAdapter().getItemCount());
        TextView confirm = sign.getDialog().findViewById(R.id.task_daily_confirm);
        assertEquals(activity.getString(R.string.tasks_sign_in), confirm.getText().toString());

        confirm.performClick();
        DialogFragment reward = shown("SignTaskRewardDialog");
        assertEquals("Rose", ((TextView) reward.getDialog().findViewById(R.id.task_daily_reward_name)).getText().toString());
        assertEquals("x1", ((TextView) reward.getDialog().findViewById(R.id.task_daily_reward_count)).getText().toString());
        // The sign call carries the signed-in user's id, tying the reward to this user.
        assertEquals(me, server.lastCall("/wallet/task/sign").uid);
        // The sign dialog has to be gone once the reward replaces it, not merely covered by it.
        Idle.until(() -> activity.getSupportFragmentManager().findFragmentByTag("SignTaskDialog") == null, 5000);

        // Its button leads to the task screen.
        reward.getDialog().findViewById(R.id.task_daily_confirm).performClick();
        assertEquals(UserTaskActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signedTodayTheLaunchSkipsTheDialogAndTheTaskScreenShowsItDone() {
        openSignDialog().getDialog().findViewById(R.id.task_daily_confirm).performClick();
        shown("SignTaskRewardDialog").dismiss();

        // At launch (as the home screen asks) nothing shows once today is signed.
        int asked = server.calls().size();
        TaskSignHelper.fetchAndShowSign(activity);
        Idle.until(() -> server.calls().size() > asked, 5000);
        Idle.until(() -> true, 300);
        // Once today is signed, the fetch ends without adding the sign dialog.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("SignTaskDialog"));

        // From the task screen it opens, with its button spent.
        TextView confirm = openSignDialog().getDialog().findViewById(R.id.task_daily_confirm);
        assertEquals(activity.getString(R.string.tasks_signed), confirm.getText().toString());
        assertFalse(confirm.isEnabled());
    }
}
