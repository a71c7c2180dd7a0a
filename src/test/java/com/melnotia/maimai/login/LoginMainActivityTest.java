/*
 * Robolectric tests of the first login screen: Facebook and Google sign-in, ban notices and screen
 * recreation. The sign-in tests click a button and catch the intent started for a result. They
 * feed back the result the SDK would return, then check the /api/openIdOauthLogin request, the
 * session and the next screen. The ban test posts a TimestampHolder on the event bus before
 * building the screen and reads the dialog the screen shows.
 */
package com.melnotia.maimai.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookActivity;
import com.facebook.FacebookSdk;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.melnotia.maimai.DefaultValues;
import com.melnotia.maimai.UserSession;
import com.melnotia.maimai.base.EventModels;
import com.melnotia.maimai.bus.EventBusHelper;
import com.melnotia.maimai.component.ComponentActions;
import com.melnotia.maimai.testing.Dialogs;
import com.melnotia.maimai.testing.Idle;

import java.lang.reflect.Method;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** B1: choosing a login method on the login screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginMainActivityTest {

    @Before
    public void setUp() {
        LoginTesting.loggedOut();
    }

    @Test
    public void facebookLoginOpensProfileSetupForNewUser() throws Exception {
        // ComponentActions.goToLogin starts the login screen from the application. The activity is
        // then built from that very intent, so it sees the same extras.
        Application app = RuntimeEnvironment.getApplication();
        ComponentActions.goToLogin(app);
        Intent toLogin = LoginTesting.started(LoginMainActivity.class);
        LoginMainActivity activity = Robolectric.buildActivity(LoginMainActivity.class, toLogin).setup().get();

        activity.findViewById(R.id.btn_login_facebook).performClick();
        // startedForResult skips intents with a negative request code, which are plain starts, and
        // waits up to 5 seconds for one started for a result.
        ShadowActivity.IntentForResult facebook = LoginTesting.startedForResult(activity);
        // The button must open the Facebook SDK's own activity.
        assertEquals(FacebookActivity.class.getName(), facebook.intent.getComponent().getClassName());

        // A token for user fb-user-1 with the public_profile permission. The test expects its
        // string to reach the server as accessToken.
        AccessToken token = new AccessToken("fb-token-1", FacebookSdk.getApplicationId(), "fb-user-1",
                Collections.singleton("public_profile"), null, AccessTokenSource.FACEBOOK_APPLICATION_WEB, null, null, null);
        // receiveResult delivers RESULT_OK and the built Intent to the activity's result handling,
        // as FacebookActivity would on return.
        shadowOf(activity).receiveResult(facebook.intent, Activity.RESULT_OK, facebookResult(facebook.intent, token));

        // An account the server has just created goes on to profile setup, not home.
        LoginTesting.started(SetUserActivity.class);
        BackendServer.Call login = BackendServer.get().lastCall("/api/openIdOauthLogin");
        assertEquals("fb-token-1", login.s("accessToken"));
        // The Facebook path is expected to send loginType 11. The Google path sends 13.
        assertEquals(11, login.i("loginType"));
        assertTrue(UserSession.isLoggedIn());
        assertEquals(UserSession.getUid2(), BackendServer.get().lastCall("/user/login").uid);
    }

    @Test
    public void googleSignInResultDecidesLogin() {
        LoginMainActivity activity = Robolectric.buildActivity(LoginMainActivity.class).setup().get();

        activity.findViewById(R.id.btn_login_google).performClick();
        ShadowActivity.IntentForResult google = LoginTesting.startedForResult(activity);
        // A cancelled sign-in with no data must show the retry toast and make no login request.
        shadowOf(activity).receiveResult(google.intent, Activity.RESULT_CANCELED, null);
        Idle.until(() -> ShadowToast.getLatestToast() != null, 5000);
        assertEquals(activity.getString(R.string.login_failed_and_try), ShadowToast.getTextOfLatestToast());
        assertNull(BackendServer.get().lastCall("/api/openIdOauthLogin"));

        // The same button works again after a failure. The second attempt returns an account
        // carrying the id token google-id-token.
        activity.findViewById(R.id.btn_login_google).performClick();
        google = LoginTesting.startedForResult(activity);
        GoogleSignInAccount account = new GoogleSignInAccount("g-1", "google-id-token", "Lina");
        shadowOf(activity).receiveResult(google.intent, Activity.RESULT_OK,
                new Intent().putExtra(GoogleSignIn.EXTRA_ACCOUNT, account));
        // The login completes off the click, so the test waits up to 5000 ms for the session.
        Idle.until(() -> UserSession.isLoggedIn(), 5000);
        BackendServer.Call login = BackendServer.get().lastCall("/api/openIdOauthLogin");
        assertEquals("google-id-token", login.s("accessToken"));
        assertEquals(13, login.i("loginType"));
    }

    @Test
    public void banOfMoreThanTenYearsReadsAsPermanent() {
        // A ban notice carries the end of the ban in seconds.
        long now = System.currentTimeMillis() / 1000;
        // 9 × 366 days is 284,601,600 seconds ahead, under ten years, so the notice reads as a ban
        // to wait out.
        EventBusHelper.sendMessage(new EventModels.TimestampHolder(now + 9L * 366 * 86400));
        Robolectric.buildActivity(LoginMainActivity.class).setup();
        assertTrue(Dialogs.shows(RuntimeEnvironment.getApplication().getString(R.string.account_been_banned_try)));

        // 12 × 366 days is 379,468,800 seconds ahead, over ten years, so the same notice reads as
        // permanent.
        EventBusHelper.sendMessage(new EventModels.TimestampHolder(now + 12L * 366 * 86400));
        Robolectric.buildActivity(LoginMainActivity.class).setup();
        assertTrue(Dialogs.shows(RuntimeEnvironment.getApplication().getString(R.string.account_been_permanently_banned)));
        // After the permanent-ban notice, DefaultValues.defaultId is expected to be 0.
        assertEquals(0L, (long) DefaultValues.defaultId);
    }

    @Test
    public void turningTheScreenWhileLoggedOutKeepsTheLoginScreen() {
        // recreate destroys and rebuilds the activity as a configuration change does. The
        // logged-out screen must not finish and must still show its buttons.
        ActivityController<LoginMainActivity> controller = Robolectric.buildActivity(LoginMainActivity.class).setup();
        controller.recreate();
        assertFalse(controller.get().isFinishing());
        assertNotNull(controller.get().findViewById(R.id.btn_login_google));
    }

    /** What FacebookActivity hands back after the user signed in: the request with the new token. */
    private static Intent facebookResult(Intent request, AccessToken token) throws Exception {
        // The launch intent carries the SDK's login request in a bundle. The result must echo that
        // request back.
        Bundle extras = request.getBundleExtra("com.facebook.LoginFragment:Request");
        Parcelable loginRequest = extras.getParcelable("request");
        // The result type is looked up by name and its factory is found by reflection.
        // setAccessible lets the call go through whatever the factory's visibility.
        Class<?> result = Class.forName("com.facebook.login.LoginClient$Result");
        Method create = result.getDeclaredMethod("createTokenResult", loginRequest.getClass(), AccessToken.class);
        create.setAccessible(true);
        // invoke with a null receiver calls the static factory. Its Parcelable is put under the
        // key the SDK reads the result from.
        return new Intent().putExtra("com.facebook.LoginFragment:Result", (Parcelable) create.invoke(null, loginRequest, token));
    }
}
