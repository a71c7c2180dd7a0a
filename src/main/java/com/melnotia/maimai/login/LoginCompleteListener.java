/*
 * Finishes a social login after UserLoginHelper completes session setup: it hides the loading
 * view, logs the login, and broadcasts an event with the login type and new-user flag. It then
 * sends new users to the set-user and new-user pages and everyone else to the home page, and
 * finishes the activity. On failure it only hides the loading view.
 */
package com.melnotia.maimai.login;

import com.melnotia.maimai.login.navigation.LoginNavigator;
import com.melnotia.maimai.login.component.AppNavigator;
import com.melnotia.maimai.login.session.UserLoginHelper;
import com.melnotia.maimai.user.login.LoginInterface;

class LoginCompleteListener implements UserLoginHelper.LoginCallback {
    /**
     * Provides both the activity and the login type, so this listener needs no other reference to
     * the login screen.
     */
    final LoginRequestCallback requestCallback;
    final boolean newUser;

    LoginCompleteListener(LoginRequestCallback requestCallback, boolean newUser) {
        this.requestCallback = requestCallback;
        this.newUser = newUser;
    }

    @Override
    public void onLoginSuccess() {
        requestCallback.activity.dismissLoading();
        requestCallback.activity.logLoginEvents();
        requestCallback.activity.sendMessage(new LoginInterface.LoginEventMessage(requestCallback.loginType.type, newUser));
        if (newUser) {
            LoginNavigator.openSetUser(requestCallback.activity.getContextForDialog(), null);
            AppNavigator.openNewUserPage(requestCallback.activity.getContextForDialog());
        } else {
            AppNavigator.goHomePage(requestCallback.activity.getContextForDialog());
        }
        requestCallback.activity.finishActivity(false);
    }


    @Override
    public void onLoginFailure() {
        requestCallback.activity.dismissLoading();
    }
}
