/*
 * Robolectric tests of the phone-and-password screen. The open helper starts the screen through
 * LoginPasswordActivity.launch and builds it from the intent that launch produced. Tests type a
 * password or tap the forgotten-password and SMS links. They then check the next screen,
 * UserSession and the requests the server recorded.
 */
package com.melnotia.maimai.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.melnotia.maimai.UserSession;
import com.melnotia.maimai.login.bean.LoginType;
import com.melnotia.maimai.module.main.HomePageActivity;
import com.melnotia.maimai.testing.Dialogs;
import com.melnotia.maimai.testing.Idle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** B3: logging in with phone number and password. */
@RunWith(RobolectricTestRunner.class)
public class LoginPasswordActivityTest {

    /**
     * The Robolectric application, used to launch screens from outside any activity.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        LoginTesting.loggedOut();
    }

    /** The password screen as the phone screen opens it for a registered number. */
    private LoginPasswordActivity open(String phone) {
        // The calling code is passed as the number 966 and the phone as a string.
        LoginPasswordActivity.launch(app, 966, phone);
        return Robolectric.buildActivity(LoginPasswordActivity.class, LoginTesting.started(LoginPasswordActivity.class)).setup().get();
    }

    @Test
    public void rightPasswordLogsInAndOpensHome() {
        long uid = BackendServer.get().addUser("966", "500000010", "secret123", "Huda");
        LoginPasswordActivity activity = open("500000010");
        // The header joins "+", the calling code, a space and the phone number.
        assertEquals("+966 500000010", ((TextView) activity.findViewById(R.id.tv_login_pwd_phone)).getText().toString());

        ((EditText) activity.findViewById(R.id.iv_pwdlayout_et)).setText("secret123");
        activity.findViewById(R.id.btn_login_pwd_next).performClick();

        LoginTesting.started(HomePageActivity.class);
        assertEquals(uid, UserSession.getUid2());
        // On success the session keeps the phone number and calling code along with the uid.
        assertEquals("500000010", UserSession.getLastPhoneNum2());
        assertEquals(966, UserSession.getCountryCode2());
        BackendServer.Call login = BackendServer.get().lastCall("/api/phonePasswordLogin");
        assertEquals("secret123", login.s("password"));
        assertEquals(uid, BackendServer.get().lastCall("/user/login").uid);
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        BackendServer.get().addUser("966", "500000011", "secret123", "Huda");
        LoginPasswordActivity activity = open("500000011");

        ((EditText) activity.findViewById(R.id.iv_pwdlayout_et)).setText("secret124");
        activity.findViewById(R.id.btn_login_pwd_next).performClick();

        Idle.until(() -> ShadowToast.getLatestToast() != null, 5000);
        // The toast text is the server's own message, not an app string resource.
        assertEquals("wrong phone number or password", ShadowToast.getTextOfLatestToast());
        assertFalse(UserSession.isLoggedIn());
        // A refused password must stop before /user/login.
        assertNull(BackendServer.get().lastCall("/user/login"));
    }

    @Test
    public void bannedAccountEndsLoggedOutOnTheLoginScreenWithTheBanNotice() {
        long uid = BackendServer.get().addUser("966", "500000013", "secret123", "Huda");
        // The ban ends one day (86,400 seconds) from now. That is under ten years, so the notice
        // reads as a temporary ban.
        BackendServer.get().ban(uid, System.currentTimeMillis() / 1000 + 86400);
        LoginPasswordActivity activity = open("500000013");

        ((EditText) activity.findViewById(R.id.iv_pwdlayout_et)).setText("secret123");
        activity.findViewById(R.id.btn_login_pwd_next).performClick();

        // A banned login closes the password screen and starts the login screen. Built from that
        // intent, the login screen shows the ban dialog.
        Intent toLogin = LoginTesting.started(LoginMainActivity.class);
        assertTrue(activity.isFinishing());
        assertFalse(UserSession.isLoggedIn());
        LoginMainActivity login = Robolectric.buildActivity(LoginMainActivity.class, toLogin).setup().get();
        assertTrue(Dialogs.shows(login.getString(R.string.account_been_banned_try)));
    }

    @Test
    public void forgottenPasswordAndSmsLoginGoToTheSmsScreen() {
        // The number is never registered; the links need no account.
        LoginPasswordActivity activity = open("500000012");

        activity.findViewById(R.id.tv_login_pwd_forget).performClick();
        // Each link first asks for confirmation in a dialog. Only OK starts the SMS screen.
        Idle.until(() -> Dialogs.shows(activity.getString(R.string.are_you_sure_do_this)), 5000);
        Dialogs.click(activity.getString(R.string.ok));
        Intent reset = LoginTesting.started(LoginCodeActivity.class);
        // Forgotten password opens the SMS screen with type 3 and passes phone and calling code
        // on. The SMS link below uses type 4.
        assertEquals(3, ((LoginType) reset.getSerializableExtra("KEY_TYPE")).type);
        assertEquals("500000012", reset.getStringExtra("KEY_PHONE"));
        assertEquals(966, reset.getIntExtra("KEY_CALLINGCODE", 0));

        activity.findViewById(R.id.tv_login_pwd_withsms).performClick();
        Idle.until(() -> Dialogs.shows(activity.getString(R.string.are_you_sure_do_this)), 5000);
        Dialogs.click(activity.getString(R.string.ok));
        assertEquals(4, ((LoginType) LoginTesting.started(LoginCodeActivity.class).getSerializableExtra("KEY_TYPE")).type);
    }
}
