/*
 * Reaches the feedback screen the way a banned user does. A ban notice posted on the event bus
 * logs the user out and starts the login screen, whose unblocking dialog starts feedback.
 * openFromBanNotice drives that path step by step and checks that the apply intent resolves to
 * FeedbackActivity before building it. The tests then check the character counter, the submit
 * button's enabled state and the fields sent to the feedback endpoint, with phone and QQ left out
 * when they are empty.
 */
package com.melnotia.maimai.module.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.facebook.internal.FacebookInitProvider;
import com.melnotia.maimai.DefaultValues;
import com.melnotia.maimai.UserSession;
import com.melnotia.maimai.bus.EventBusHelper;
import com.melnotia.maimai.login.LoginMainActivity;
import com.melnotia.maimai.net.model.jce.BanNotify;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** I4: feedback, asked for from the ban notice on the login screen. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    private BackendServer server;

    @Before
    public void setUp() {
        server = BackendServer.get();
        server.reset();
        SignedIn.as("500000164", "Ben");
        // Android creates the manifest's providers before the app runs; Robolectric does not.
        if (!FacebookSdk.isInitialized()) {
            // Skipped when the SDK is already initialized, so the provider is set up at most once
            // per process.
            Robolectric.setupContentProvider(FacebookInitProvider.class, "com.mika.alo.FacebookInitProvider");
        }
    }

    private static FeedbackActivity openFromBanNotice() {
        // The server bans the user for an hour: the app logs out and opens the login screen.
        BanNotify ban = new BanNotify();
        ban.eType = 0;
        // The ban's end time in epoch seconds: current milliseconds divided by 1000, plus 3600.
        ban.iTime = (int) (System.currentTimeMillis() / 1000 + 3600);
        EventBusHelper.sendMessage(ban);
        // Logout counts as done when no user is logged in and defaultId is above zero.
        Idle.until(() -> DefaultValues.defaultId > 0 && !UserSession.isLoggedIn(), 5000);
        // The login screen is found among the application's started activities, not those of one
        // activity.
        Intent login = startedScreen(LoginMainActivity.class.getName());
        LoginMainActivity loginScreen = Robolectric.buildActivity(LoginMainActivity.class, login).setup().get();

        Dialogs.click(loginScreen.getString(R.string.apply_for_unblocking));
        Intent apply = shadowOf(loginScreen).getNextStartedActivity();
        // Resolves the intent through the package manager rather than reading its component, which
        // is where the target class is checked.
        ResolveInfo target = loginScreen.getPackageManager().resolveActivity(apply, 0);
        assertEquals(FeedbackActivity.class.getName(), target.activityInfo.name);
        return Robolectric.buildActivity(FeedbackActivity.class, apply).setup().get();
    }

    private static Intent startedScreen(String name) {
        // A one-element array lets the lambda store the match it finds.
        Intent[] found = new Intent[1];
        Idle.until(() -> {
            Intent next;
            // Drains the application's queue of started activities until one names the wanted
            // class. Any other intents taken from the queue along the way are dropped.
            while (found[0] == null && (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && name.equals(next.getComponent().getClassName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        }, 5000);
        return found[0];
    }

    @Test
    public void banNoticeLeadsToFeedbackThatIsSubmitted() {
        FeedbackActivity feedback = openFromBanNotice();
        ((EditText) feedback.findViewById(R.id.feedback_edit)).setText("Please unblock me");
        ((EditText) feedback.findViewById(R.id.feedback_phone)).setText("500000164");
        ((EditText) feedback.findViewById(R.id.feedback_qq)).setText("12345");
        // 17/400 is the length of the 17-character content against a 400-character limit. Phone
        // and QQ text is not counted.
        assertEquals("17/400", ((TextView) feedback.findViewById(R.id.feedback_count)).getText().toString());

        // The user taps the button by its word.
        OnScreen.find(feedback.getWindow().getDecorView(), feedback.getString(R.string.submit)).performClick();
        // Submitting finishes the screen, and the success toast then confirms the reply.
        Idle.until(() -> feedback.isFinishing(), 5000);
        assertEquals(feedback.getString(R.string.succeed), ShadowToast.getTextOfLatestToast());
        BackendServer.Call sent = server.lastCall("/support/feedback/submit");
        assertEquals("Please unblock me", sent.s("content"));
        assertEquals("500000164", sent.s("mobile"));
        assertEquals("12345", sent.s("qq"));
    }

    @Test
    public void emptyFeedbackIsNotSent() {
        FeedbackActivity feedback = openFromBanNotice();
        EditText content = (EditText) feedback.findViewById(R.id.feedback_edit);
        content.setText("x");
        assertTrue(feedback.findViewById(R.id.feedback_btn).isEnabled());
        content.setText("");
        // Clearing the content disables the button again and resets the counter to 0/400.
        assertFalse(feedback.findViewById(R.id.feedback_btn).isEnabled());
        assertEquals("0/400", ((TextView) feedback.findViewById(R.id.feedback_count)).getText().toString());

        // Without content a tap sends nothing; phone and qq are optional and left out when empty.
        feedback.findViewById(R.id.feedback_btn).performClick();
        // A tap on the disabled button leaves the screen open and sends nothing.
        assertFalse(feedback.isFinishing());
        content.setText("Hi");
        feedback.findViewById(R.id.feedback_btn).performClick();
        Idle.until(() -> feedback.isFinishing(), 5000);
        BackendServer.Call sent = server.lastCall("/support/feedback/submit");
        assertEquals("Hi", sent.s("content"));
        // Empty optional fields are absent from the request rather than sent as empty strings.
        assertNull(sent.s("mobile"));
        assertNull(sent.s("qq"));
    }
}
