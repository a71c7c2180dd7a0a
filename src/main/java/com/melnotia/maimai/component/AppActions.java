/*
 * Static helpers that each build one CC call from a component name, an action name and the
 * caller's context, then run it with call(). goToLogin targets the login component, while the
 * other three target the app component handled by AppComponentHandler.
 */
package com.melnotia.maimai.component;

import android.content.Context;

import com.billy.cc.core.component.CC;

public class AppActions {
    /**
     * login
     */
    public static void goToLogin(Context activity) {
        CC.obtainBuilder(ComponentNames.loginComponent).setActionName(ComponentNames.loginGoLogin).setContext(activity).build().call();
    }

    public static void goToPersonalPage(Context activity, long userId) {
        // The uid is added as a long, so it is boxed as a Long; AppComponentHandler unboxes it
        // with a (long) cast, which would throw ClassCastException if an Integer were passed
        // instead.
        CC.obtainBuilder(ComponentNames.appComponent).setContext(activity).setActionName(ComponentNames.appGoPersonalPage)
                .addParam("uid", userId)
                .build().call();
    }

    public static void goToUserEdit(Context activity) {
        CC.obtainBuilder(ComponentNames.appComponent).setContext(activity).setActionName(ComponentNames.appGoUserEdit)
                .build().call();
    }

    public static void goToRecharge(Context activity) {
        CC.obtainBuilder(ComponentNames.appComponent).setContext(activity).setActionName(ComponentNames.appGoRecharge)
                .build().call();
    }
}
