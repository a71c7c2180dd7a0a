/*
 * Robolectric tests that drive the SMS code screen against the BackendServer the tests run. Each
 * test starts logged out and opens the screen through LoginTesting.smsScreen, which returns only
 * after the server holds a code for the number. The test types a code, or a wrong one, and presses
 * next. It then checks the screen the app started, the UserSession and the requests the server
 * recorded. The third test steps the main looper's clock through the resend countdown until the
 * screen asks for a picture code.
 */
package com.melnotia.maimai.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melnotia.maimai.UserSession;
import com.melnotia.maimai.module.main.HomePageActivity;
import com.melnotia.maimai.testing.Idle;

import java.time.Duration;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** B4: logging in, or proving the number, with an SMS code (and the picture code when asked). */
@RunWith(RobolectricTestRunner.class)
public class LoginCodeActivityTest {

    @Before
    public void setUp() {
        LoginTesting.loggedOut();
    }

    @Test
    public void smsCodeLogsInAndOpensHome() {
        // addUser returns the new account's uid, which the session and the /user/login request
        // must both carry afterwards.
        long uid = BackendServer.get().addUser("966", "500000020", "secret123", "Reem");
        LoginCodeActivity activity = LoginTesting.smsScreen(4, "500000020");
        assertEquals("+966 500000020", ((TextView) activity.findViewById(R.id.tv_login_code_phone)).getText().toString());
        TextView resend = activity.findViewById(R.id.btn_login_code_regetsms);
        // Running the pending main-looper work alone does not end the countdown that began with
        // the first code, so resend stays locked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(resend.isClickable());

        ((EditText) activity.findViewById(R.id.et_code1)).setText(BackendServer.get().smsCode("966", "500000020"));
        // The code typed is the one the server recorded for +966 500000020, so the test never has
        // to know its value.
        activity.findViewById(R.id.btn_login_code_next).performClick();

        // started waits up to 5 seconds for a HomePageActivity intent and passes over any screen
        // started before it.
        LoginTesting.started(HomePageActivity.class);
        assertEquals(uid, UserSession.getUid2());
        // Two requests are expected: /api/smsLogin with the phone, then /user/login for the same
        // uid.
        assertEquals("500000020", BackendServer.get().lastCall("/api/smsLogin").s("phone"));
        assertEquals(uid, BackendServer.get().lastCall("/user/login").uid);
    }

    @Test
    public void wrongCodeIsRefused() {
        LoginCodeActivity activity = LoginTesting.smsScreen(4, "500000021");
        String code = BackendServer.get().smsCode("966", "500000021");
        // The first digit moves to the end and is replaced by a different one: 1234 becomes 2349,
        // 9999 becomes 9990. The result keeps the code's length and can never equal it.
        String wrong = code.substring(1) + (code.charAt(0) == '9' ? '0' : '9');

        ((EditText) activity.findViewById(R.id.et_code1)).setText(wrong);
        activity.findViewById(R.id.btn_login_code_next).performClick();

        // The toast carries the server's text, so the test waits up to 5000 ms for it to appear.
        Idle.until(() -> ShadowToast.getLatestToast() != null, 5000);
        assertEquals("wrong verification code", ShadowToast.getTextOfLatestToast());
        assertFalse(UserSession.isLoggedIn());
    }

    @Test
    public void resendWaitsAMinuteAndTheFourthCodeNeedsThePictureCode() {
        // smsScreen has already sent code one, so the three resends below make the fourth request.
        LoginCodeActivity activity = LoginTesting.smsScreen(3, "500000022");
        TextView resend = activity.findViewById(R.id.btn_login_code_regetsms);
        View pictureCode = activity.findViewById(R.id.ll_login_code_imagecode);
        // Each pass waits for the countdown to start and moves the clock 58 seconds, where resend
        // must still be locked. It then moves 2 more, to 60 seconds, where resend unlocks and
        // shows the send label, and clicks it.
        for (int sent = 1; sent < 4; sent++) {
            Idle.until(() -> !resend.isClickable(), 5000);
            // idleFor advances the main looper's clock and runs everything due within those 58
            // seconds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(58));
            assertFalse(resend.isClickable());
            // The last seconds are counted down on the button.
            assertTrue(resend.getText().toString().matches("Resend in [1-3]s"));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertTrue(resend.isClickable());
            assertEquals(activity.getString(R.string.send), resend.getText().toString());
            resend.performClick();
        }
        // After the fourth request the SMS field is hidden and the picture-code row is shown in
        // its place.
        Idle.until(() -> pictureCode.getVisibility() == View.VISIBLE, 5000);
        assertEquals(View.GONE, activity.findViewById(R.id.scet_login_code_sms).getVisibility());
        // The picture must be fetched from /api/captcha before the server's SMS records hold the
        // value to type.
        Idle.until(() -> BackendServer.get().lastCall("/api/captcha") != null, 5000);

        String picture = null;
        // Every SMS record must share its sessionId with the captcha request. picture ends up
        // holding the last record's captcha.
        for (Map<String, Object> sms : BackendServer.get().state().sms.values()) {
            picture = (String) sms.get("captcha");
            assertEquals(sms.get("sessionId"), BackendServer.get().lastCall("/api/captcha").s("sessionId"));
        }
        assertNotNull(picture);
        ((EditText) activity.findViewById(R.id.et_login_code_imagecode)).setText(picture);
        // Submitting the picture code makes the screen request the SMS again, this time with the
        // captcha.
        activity.findViewById(R.id.btn_login_code_next).performClick();

        // Once that send is accepted, the screen swaps back from the picture row to the SMS field.
        Idle.until(() -> pictureCode.getVisibility() == View.GONE, 5000);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.scet_login_code_sms).getVisibility());
        assertEquals(picture, BackendServer.get().lastCall("/api/sendSms").s("captcha"));
        assertNotNull(BackendServer.get().smsCode("966", "500000022"));
    }
}
