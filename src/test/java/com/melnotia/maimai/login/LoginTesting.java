package com.melnotia.maimai.login;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.FacebookSdk;
import com.facebook.internal.FacebookInitProvider;
import com.melnotia.maimai.AppBootstrap;
import com.melnotia.maimai.AppState;
import com.melnotia.maimai.DefaultValues;
import com.melnotia.maimai.UserSession;
import com.melnotia.maimai.common.storage.PreferenceManager2;
import com.melnotia.maimai.common.storage.StorageProvider;
import com.melnotia.maimai.login.bean.LoginType;
import com.melnotia.maimai.login.navigation.LoginNavigator;
import com.melnotia.maimai.testing.Idle;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import backend.BackendServer;

/** A logged-out app with a fresh backend stand-in, as the login screens find it on first start. */
public final class LoginTesting {

    private LoginTesting() {
    }

    public static void loggedOut() {
        // Android creates the manifest's providers before the app runs; Robolectric does not.
        if (PreferenceManager2.getInstance() == null) {
            Robolectric.setupContentProvider(StorageProvider.class, "com.mika.alo.ptstorage");
        }
        if (!FacebookSdk.isInitialized()) {
            Robolectric.setupContentProvider(FacebookInitProvider.class, "com.mika.alo.FacebookInitProvider");
        }
        BackendServer.get().reset();
        UserSession.clearUserSession();
        AppBootstrap.getInstance().resetLoginState();
        DefaultValues.defaultId = 0L;
        AppState.kickedOut = false;
    }

    /** The SMS screen as the phone and password screens open it; it sends the first code at once. */
    public static LoginCodeActivity smsScreen(int type, String phone) {
        LoginType loginType = new LoginType();
        loginType.type = type;
        Bundle extras = new Bundle();
        extras.putSerializable("KEY_TYPE", loginType);
        extras.putString("KEY_PHONE", phone);
        extras.putInt("KEY_CALLINGCODE", 966);
        LoginNavigator.openSmsVerification(RuntimeEnvironment.getApplication(), extras);
        LoginCodeActivity activity = Robolectric.buildActivity(LoginCodeActivity.class,
                started(LoginCodeActivity.class)).setup().get();
        Idle.until(() -> BackendServer.get().smsCode("966", phone) != null, 5000);
        return activity;
    }

    /** Waits for the activity to start a screen for a result (plain starts are passed over). */
    public static ShadowActivity.IntentForResult startedForResult(Activity activity) {
        ShadowActivity.IntentForResult[] found = new ShadowActivity.IntentForResult[1];
        Idle.until(() -> {
            ShadowActivity.IntentForResult next;
            while (found[0] == null && (next = shadowOf(activity).getNextStartedActivityForResult()) != null) {
                if (next.requestCode >= 0) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        }, 5000);
        return found[0];
    }

    /** Waits for the app to start that screen and returns its intent (screens started before it are passed over). */
    public static Intent started(Class<? extends Activity> screen) {
        Intent[] found = new Intent[1];
        Idle.until(() -> {
            Intent next;
            while (found[0] == null && (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && screen.getName().equals(next.getComponent().getClassName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        }, 5000);
        return found[0];
    }
}
