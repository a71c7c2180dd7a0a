/*
 * Abstract base for the login screens: it returns the launching intent's extras, or an empty
 * bundle when there are none, and logs login analytics. The first login also logs "FirstLogin" and
 * is remembered in a one-time preference. On the main thread, the screen finishes itself when a
 * LoginEvent with code 1 arrives. On destroy it dismisses any loading dialog, and it styles the
 * status bar translucent white with dark icons.
 */
package com.melnotia.maimai.login;

import android.os.Bundle;

import com.melnotia.maimai.analytics.AnalyticsTracker;
import com.melnotia.maimai.base.BaseActivity;
import com.melnotia.maimai.login.event.LoginEvent;
import com.melnotia.maimai.preference.bean.OneTimePrefBean;
import com.melnotia.maimai.saver.SaverRegistry;
import com.melnotia.maimai.ui.StatusBarUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @description: 登录的基类Activity
 */

public abstract class LoginBaseActivity extends BaseActivity {
    /**
     * Returns a new empty Bundle when the intent or its extras are null, so callers can read from
     * it or put keys into it without null checks.
     */
    public Bundle getExtrasOrEmpty() {
        if (getIntent() == null || getIntent().getExtras() == null) {
            return new Bundle();
        } else {
            return getIntent().getExtras();
        }
    }

    public void logLoginEvents() {
        // The flag is set only after "FirstLogin" is logged, so that event fires once per stored
        // preference; "Login" is logged on every call.
        if (!SaverRegistry.resolve(OneTimePrefBean.class).isLogin()) {
            AnalyticsTracker.getInstance().logEvent("FirstLogin");
            SaverRegistry.resolve(OneTimePrefBean.class).setLogin(true);
        }
        AnalyticsTracker.getInstance().logEvent("Login");

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissLoading();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventLoginStickSuccess(LoginEvent event) {
        // Only code 1 closes the screen; LoginCodeActivity posts this code after an existing user
        // logs in.
        if (event.code == 1) {
            finishActivity(false);
        }
    }

    @Override
    public boolean shouldSetStatusBar() {
        // Styles the status bar directly here and then returns false.
        StatusBarUtils.setTranslucentForImageView(this, getResources().getColor(R.color.white),findViewById(R.id.comm_title_ll));
        StatusBarUtils.setStatusBarDarkMode(this, true);
        return false;
    }
}
