package com.melnotia.maimai.component;

import android.content.Context;

import d.c.b.a.a.c_2;

public class AppActions {
    /**
     * login
     */
    public static void goToLogin(Context activity) {
        c_2.e(ComponentNames.loginComponent).b(ComponentNames.loginGoLogin).a(activity).a().b();
    }

    /**
     * userId is boxed to Long here, which is the type AppComponentHandler's "uid" cast unboxes.
     * Putting any other numeric type would make that cast throw.
     */
    public static void goToPersonalPage(Context activity, long userId) {
        c_2.e(ComponentNames.appComponent).a(activity).b(ComponentNames.appGoPersonalPage)
                .a("uid", userId)
                .a().b();
    }

    public static void goToUserEdit(Context activity) {
        c_2.e(ComponentNames.appComponent).a(activity).b(ComponentNames.appGoUserEdit)
                .a().b();
    }

    public static void goToRecharge(Context activity) {
        c_2.e(ComponentNames.appComponent).a(activity).b(ComponentNames.appGoRecharge)
                .a().b();
    }
}
