/*
 * Sends the user login request and turns its reply into session state, navigation and a success or
 * failure callback. On success it stores the common request params as the login cookie, the user's
 * own room id, the last uid and the user info, then calls onLoginSuccess. A reply that is not a
 * success resets the last uid to -1 and ends with onLoginFailure; codes 2 and 59 also log the user
 * out through AppNavigator. prefetchLoginInfo fires a separate repository request whose reply is
 * not used.
 */
package com.melnotia.maimai.login.session;

import android.content.Context;

import com.melnotia.log.Logger;
import com.melnotia.maimai.AppState;
import com.melnotia.maimai.ErrorMessages;
import com.melnotia.maimai.UserSession;
import com.melnotia.maimai.base.BaseException;
import com.melnotia.maimai.base.EventModels;
import com.melnotia.maimai.base.ResponseObserver;
import com.melnotia.maimai.bus.EventBusHelper;
import com.melnotia.maimai.login.net.LoginRepository;
import com.melnotia.maimai.login.component.AppNavigator;
import com.melnotia.maimai.net.http.HttpResponse;
import com.melnotia.maimai.net.http.MaiMaiAgent;
import com.melnotia.maimai.net.http.RequestUtil;
import com.melnotia.maimai.net.model.jce.LoginGetUserRsp;
import com.melnotia.maimai.utils.ToastUtils;

public class UserLoginHelper {
    private static final String TAG = "a";

    public static void login(Context context, LoginCallback callback) {
        MaiMaiAgent.userLogin().subscribe(new ResponseObserver<HttpResponse<LoginGetUserRsp>>() {
            @Override
            public boolean isOk(int code) {
                // Codes 2 and 59 are accepted on top of the base check; onSuccess has branches for
                // exactly these two codes when success is false.
                if (code == 2 || code == 59) {
                    return true;
                }
                return super.isOk(code);
            }

            @Override
            protected void onFailure(BaseException e) {
                e.printStackTrace();
                // callback may be null, and every callback call in this class is guarded the same
                // way.
                if (callback != null) {
                    callback.onLoginFailure();
                }
            }

            @Override
            protected void onSuccess(HttpResponse<LoginGetUserRsp> value) {
                Logger.withTag("MaiMaiAgent").log("/user/login %s", value);

                if (value.success) {
                    // save login params
                    UserSession.setLoginCookie2(RequestUtil.commonParam());
                    // A positive lRoomId is used as is, while zero or a negative value falls back
                    // to the uid: a reply with lRoomId 0 for uid 1001 stores 1001.
                    UserSession.setMyOwnRoomId2(value.data.lRoomId > 0 ? value.data.lRoomId : UserSession.getUid2());
                    UserSession.setLastUid2(UserSession.getUid2());
                    AppState.userInfo.set(value.data.tUserInfo);
                    if (callback != null) {
                        callback.onLoginSuccess();
                    }
                } else {
                    UserSession.setLastUid2(-1L);
                    String defaultErrMsg = ErrorMessages.getGeneralErrorMessage(value.code, 0);
                    if (value.code == 2) {
                        ToastUtils.show(defaultErrMsg);
                        AppNavigator.logout(context);
                    } else if (value.code == 59) {
                        long sTs = value.data.iTime;
                        // Posts the reply's iTime added to the current epoch time in seconds, so
                        // iTime 30 with a clock at 1,000,000 s gives 1,000,030. No toast is shown
                        // for this code.
                        EventBusHelper.sendMessage(new EventModels.TimestampHolder(sTs + System.currentTimeMillis() / 1000));
                        AppNavigator.logout(context);
                    } else {
                        ToastUtils.show(defaultErrMsg);
                    }

                    if (callback != null) {
                        callback.onLoginFailure();
                    }
                }
            }
        });
    }

    public interface LoginCallback {
        void onLoginSuccess();

        void onLoginFailure();
    }

    public static void prefetchLoginInfo() {
        // The reply is ignored on success, and a failure only prints its stack trace, so nothing
        // here reports back to a caller.
        LoginRepository.logout().subscribe(new ResponseObserver<HttpResponse<String>>() {
            @Override
            protected void onFailure(BaseException e) {
                e.printStackTrace();
            }

            @Override
            protected void onSuccess(HttpResponse<String> value) {

            }
        });
    }
}
