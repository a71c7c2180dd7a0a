package com.melnotia.maimai.login.component;

import android.content.Context;

import com.melnotia.maimai.common.app.AppContext;
import com.melnotia.maimai.login.navigation.LoginNavigator;
import com.melnotia.maimai.login.session.UserLoginHelper;

import d.c.b.a.a.c_2;
import d.c.b.a.a.e_2;
import d.c.b.a.a.l;

public class LoginComponent implements l {

    @Override
    public String getName() {
        return "LoginComponent";
    }

    @Override
    public boolean a(c_2 cc) {
        Context context = cc.i();
        switch (cc.e()) {
            case "LoginInit":
                c_2.b(cc.f(), e_2.i());
                break;

            case "LoginGoLogin":
                LoginNavigator.goLogin(context);
                c_2.b(cc.f(), e_2.i());
                break;

            case "LoginGetUser":
                UserLoginHelper.login(AppContext.get(), null);
                c_2.b(cc.f(), e_2.i());
                break;
            case "LoginLogout":
                UserLoginHelper.prefetchLoginInfo();
                c_2.b(cc.f(), e_2.i());
                break;
            default:
                c_2.b(cc.f(), e_2.h());
                break;
        }
        return false;
    }
}
