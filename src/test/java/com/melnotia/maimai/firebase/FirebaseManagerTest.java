/*
 * Logs a user in through the password screen and checks that the device's FCM token reaches the
 * fake backend's /api/reportFcmToken call under that user's uid and is saved by FirebaseManager. A
 * second login on the same device must add exactly one more report carrying the same token. setUp
 * signs out first, so each test starts at the login flow.
 */
package com.melnotia.maimai.firebase;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.EditText;

import com.google.firebase.iid.FirebaseInstanceId;
import com.melnotia.maimai.AppBootstrap;
import com.melnotia.maimai.login.LoginPasswordActivity;
import com.melnotia.maimai.login.LoginTesting;
import com.melnotia.maimai.login.R;
import com.melnotia.maimai.module.main.HomePageActivity;
import com.melnotia.maimai.testing.Idle;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

/** B9: the push token is reported to the server after login. */
@RunWith(RobolectricTestRunner.class)
public class FirebaseManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        LoginTesting.loggedOut();
    }

    private void logIn(String phone) {
        // Starts the password screen for country code 966 and the phone, then builds the activity
        // from the intent that start produced.
        LoginPasswordActivity.launch(app, 966, phone);
        LoginPasswordActivity login = Robolectric.buildActivity(LoginPasswordActivity.class,
                LoginTesting.started(LoginPasswordActivity.class)).setup().get();
        ((EditText) login.findViewById(R.id.iv_pwdlayout_et)).setText("secret123");
        // Submitting with the password the backend user was created with is what sends the app on
        // to the home screen.
        login.findViewById(R.id.btn_login_pwd_next).performClick();
        LoginTesting.started(HomePageActivity.class);
    }

    /**
     * Keeps every reported token in call order, duplicates included, so the test can count reports
     * as well as find one.
     */
    private static List<String> reported() {
        return BackendServer.get().calls().stream().filter(c -> c.path.equals("/api/reportFcmToken"))
                .map(c -> c.s("fcmToken")).collect(Collectors.toList());
    }

    @Test
    public void loginReportsANewTokenOnce() {
        long uid = BackendServer.get().addUser("966", "500000060", "secret123", "Aya");
        // Read before logging in, so the test knows which token the login should report.
        String token = FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();

        logIn("500000060");
        // Polls for up to 5000 ms, as the report is sent asynchronously after login.
        Idle.until(() -> reported().contains(token), 5000);
        assertEquals(uid, BackendServer.get().lastCall("/api/reportFcmToken").uid);
        assertEquals(token, FirebaseManager.getSavedToken());

        // Next login: the saved token is sent again, but the unchanged fresh one is not.
        AppBootstrap.getInstance().resetLoginState();
        // Snapshot of the report count; after this login exactly one new report must appear, for
        // example 1 before and 2 after.
        int before = reported().size();
        logIn("500000060");
        Idle.until(() -> reported().size() > before, 5000);
        assertEquals(before + 1, reported().size());
        // The new report sits at index before, the first slot added by this login.
        assertEquals(token, reported().get(before));
    }
}
