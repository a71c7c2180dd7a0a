/*
 * Exposes the login module on the CC component bus under the name LoginComponent and turns each
 * incoming action name into a local call. Every branch answers with sendCCResult before onCall
 * returns, and an unknown action name gets errorUnsupportedActionName.
 */
package com.melnotia.maimai.login.component;

import android.content.Context;

import com.melnotia.maimai.core.util.AppContext;
import com.melnotia.maimai.login.navigation.LoginNavigator;
import com.melnotia.maimai.login.session.UserLoginHelper;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCResult;
import com.billy.cc.core.component.IComponent;

public class LoginComponent implements IComponent {

    @Override
    public String getName() {
        return "LoginComponent";
    }

    /**
     * Returning false tells CC that the result has already been sent synchronously, so the caller
     * is not kept waiting for a later reply.
     */
    @Override
    public boolean onCall(CC cc) {
        Context context = cc.getContext();
        switch (cc.getActionName()) {
            case "LoginInit":
                CC.sendCCResult(cc.getCallId(), CCResult.success());
                break;

            case "LoginGoLogin":
                LoginNavigator.goLogin(context);
                CC.sendCCResult(cc.getCallId(), CCResult.success());
                break;

            case "LoginGetUser":
                // Uses the application-wide context from AppContext rather than the caller's
                // context, and passes null as the second argument.
                UserLoginHelper.login(AppContext.get(), null);
                CC.sendCCResult(cc.getCallId(), CCResult.success());
                break;
            case "LoginLogout":
                UserLoginHelper.prefetchLoginInfo();
                CC.sendCCResult(cc.getCallId(), CCResult.success());
                break;
            default:
                CC.sendCCResult(cc.getCallId(), CCResult.errorUnsupportedActionName());
                break;
        }
        return false;
    }
}
