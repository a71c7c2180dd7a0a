/*
 * Robolectric tests of the password screen reached after the SMS check. The verified helper passes
 * the check with the server's own code and builds the password screen from the intent the code
 * screen starts. enter types both fields, confirms and runs the main looper. Type 2 registers a
 * new number and goes to profile setup. Type 3 resets an existing password and goes home.
 */
package com.melnotia.maimai.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.melnotia.maimai.UserSession;
import com.melnotia.maimai.module.main.HomePageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** B5: setting a password after the SMS check, to register or to reset it. */
@RunWith(RobolectricTestRunner.class)
public class SetPasswordActivityTest {

    @Before
    public void setUp() {
        LoginTesting.loggedOut();
    }

    /** Passes the SMS check of that type and returns the password screen it opens. */
    private SetPasswordActivity verified(int type, String phone) {
        // smsScreen waits until the server holds a code, so the code can be read and typed at
        // once.
        LoginCodeActivity code = LoginTesting.smsScreen(type, phone);
        ((EditText) code.findViewById(R.id.et_code1)).setText(BackendServer.get().smsCode("966", phone));
        code.findViewById(R.id.btn_login_code_next).performClick();
        Intent next = LoginTesting.started(SetPasswordActivity.class);
        // The screen must pass on the server's SMS session id. Taking the first key assumes the
        // check created one session.
        assertEquals(BackendServer.get().state().smsSessions.keySet().iterator().next(), next.getStringExtra("KEY_SESSIONID"));
        return Robolectric.buildActivity(SetPasswordActivity.class, next).setup().get();
    }

    /**
     * Each password field is a layout holding an EditText with the shared id iv_pwdlayout_et, so
     * the lookup goes through the field first.
     */
    private static void enter(SetPasswordActivity activity, String password, String again) {
        ((EditText) activity.findViewById(R.id.et_setpassword_pwd1).findViewById(R.id.iv_pwdlayout_et)).setText(password);
        ((EditText) activity.findViewById(R.id.et_setpassword_pwd2).findViewById(R.id.iv_pwdlayout_et)).setText(again);
        activity.findViewById(R.id.btn_setpassword_login).performClick();
        // Running the main looper lets the click's toast or screen start take place before the
        // test checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void newNumberRegistersAndGoesToProfileSetup() {
        // Type 2 is the registration path.
        SetPasswordActivity activity = verified(2, "500000030");

        enter(activity, "secret123", "secret123");

        LoginTesting.started(SetUserActivity.class);
        // Registering sends the password to /api/phonePasswordRegister, then logs in as the new
        // uid.
        assertEquals("secret123", BackendServer.get().lastCall("/api/phonePasswordRegister").s("password"));
        assertEquals(UserSession.getUid2(), BackendServer.get().lastCall("/user/login").uid);
        assertEquals("500000030", UserSession.getLastPhoneNum2());
    }

    @Test
    public void passwordsMustMatchAndHave8To16Characters() {
        long uid = BackendServer.get().addUser("966", "500000031", "oldsecret1", "Noor");
        SetPasswordActivity activity = verified(3, "500000031");

        // Mismatching entries are refused first with their own message.
        enter(activity, "secret123", "secret124");
        assertEquals(activity.getString(R.string.two_pwd_donot_match), ShadowToast.getTextOfLatestToast());
        // secret1 has 7 characters, one under the minimum of 8, so the length message follows.
        enter(activity, "secret1", "secret1");
        assertEquals(activity.getString(R.string.characters_8_16_contain_symbol_digit), ShadowToast.getTextOfLatestToast());
        // Neither refused entry may reach the server or log in.
        assertNull(BackendServer.get().lastCall("/api/resetPassword"));
        assertFalse(UserSession.isLoggedIn());

        enter(activity, "newsecret1", "newsecret1");
        LoginTesting.started(HomePageActivity.class);
        assertEquals(uid, UserSession.getUid2());
        // The reset stores the new password on the server's record for that uid.
        assertEquals("newsecret1", BackendServer.get().state().users.get(uid).password);
    }
}
