/*
 * Handles the server reply to an open-id login started by LoginMainActivity. If the reply code is
 * 200 and its token has a non-negative uid and a non-empty token string, both are stored in
 * UserSession and the IM socket login starts. UserLoginHelper then finishes setup, using a
 * LoginCompleteListener that receives this callback and the reply's new-user flag. A reply with
 * any other code goes through onFailure, which hides the loading view and toasts the message.
 */
package com.melnotia.maimai.login;

import android.text.TextUtils;

import com.melnotia.maimai.UserSession;
import com.melnotia.maimai.base.BaseException;
import com.melnotia.maimai.login.net.LoginErrorHandler;
import com.melnotia.maimai.login.bean.LoginResultBean;
import com.melnotia.maimai.login.bean.LoginTokenBean;
import com.melnotia.maimai.login.bean.LoginType;
import com.melnotia.maimai.login.session.UserLoginHelper;
import com.melnotia.maimai.net.http.HttpResponse;
import com.melnotia.maimai.net.websocket.im.WebSocketManager;
import com.melnotia.maimai.utils.ToastUtils;

class LoginRequestCallback extends LoginErrorHandler<HttpResponse<LoginResultBean>> {
    final LoginMainActivity activity;
    final LoginType loginType;

    LoginRequestCallback(LoginMainActivity activity, LoginType loginType) {
        this.activity = activity;
        this.loginType = loginType;
    }

    @Override
    protected void onFailure(BaseException httpException) {
        activity.dismissLoading();
        if (httpException != null) {
            ToastUtils.show(httpException.getMessage());
        }
    }

    @Override
    protected void onSuccess(HttpResponse<LoginResultBean> response) {
        if (response.code == 200) {
            // A code-200 reply with no token, or with an invalid uid or empty token string, ends
            // quietly: the loading view goes away and no message is shown.
            if (response.data.getToken() == null) {
                activity.dismissLoading();
                return;
            }
            LoginTokenBean tokenBean = response.data.getToken();
            if (tokenBean.getUid() >= 0 && !TextUtils.isEmpty(tokenBean.getToken())) {
                UserSession.setUid2(tokenBean.getUid());
                UserSession.setToken2(tokenBean.getToken());
                final boolean newUser = response.data.isNewUser();
                WebSocketManager.getImManager().login();
                UserLoginHelper.login(activity.getContextForDialog(), new LoginCompleteListener(this, newUser));
            } else {
                activity.dismissLoading();
            }
        } else {
            onFailure(new BaseException(response.code, response.message));
        }

    }
}
