package com.melnotia.maimai.testing;

import com.melnotia.maimai.AppState;
import com.melnotia.maimai.UserSession;
import com.melnotia.maimai.base.BaseException;
import com.melnotia.maimai.base.ResponseObserver;
import com.melnotia.maimai.common.storage.PreferenceManager2;
import com.melnotia.maimai.common.storage.StorageProvider;
import com.melnotia.maimai.login.bean.LoginTokenBean;
import com.melnotia.maimai.login.net.LoginRepository;
import com.melnotia.maimai.login.session.UserLoginHelper;
import com.melnotia.maimai.net.http.HttpResponse;
import com.melnotia.maimai.net.websocket.im.WebSocketManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

/**
 * Starts a test from a logged-in state: a user registered on the backend stand-in logs in with
 * phone and password the way the password screen does (token into UserSession, then the user
 * login that fills the profile and the last uid).
 */
public final class SignedIn {

    private SignedIn() {
    }

    /** Registers the user on the stand-in, logs in and returns the uid. */
    public static long as(String phone, String nick) {
        if (PreferenceManager2.getInstance() == null) {
            // Android creates the manifest's providers before the app runs; Robolectric does not.
            Robolectric.setupContentProvider(StorageProvider.class, "com.mika.alo.ptstorage");
        }
        // A socket left from an earlier test in this JVM belongs to another session: close it, as
        // logging out does, so the next IM login opens one with this user's token.
        WebSocketManager.getImManager().logout();
        final long uid = BackendServer.get().addUser("966", phone, "secret1", nick);
        LoginRepository.loginByPhonePassword(966, phone, "secret1")
                .subscribe(new ResponseObserver<HttpResponse<LoginTokenBean>>() {
                    @Override
                    protected void onSuccess(HttpResponse<LoginTokenBean> result) {
                        UserSession.setUid2(result.data.getUid());
                        UserSession.setToken2(result.data.getToken());
                        UserLoginHelper.login(RuntimeEnvironment.getApplication(), null);
                    }

                    @Override
                    protected void onFailure(BaseException e) {
                        throw new AssertionError(e);
                    }
                });
        Idle.until(() -> UserSession.getLastUid2() == uid && AppState.userInfo.get() != null
                && AppState.userInfo.get().lUid == uid, 10000);
        return uid;
    }

    /** The user gets that aristocracy level, as the app learns at its next user login. */
    public static void aristocracy(long uid, int level) {
        BackendServer.get().setAristocracy(uid, level);
        UserLoginHelper.login(RuntimeEnvironment.getApplication(), null);
        Idle.until(() -> AppState.userInfo.get().getAristocracyLevel() == level, 10000);
    }
}
