package com.melnotia.maimai.lottery.component;

import android.content.Context;

import d.c.b.a.a.c_2;

public class RechargeRouter {

    /**
     * 打开充值页面
     */
    public static void goToRecharge(Context context) {
        // Hands the AppGoRecharge action to AppComponent with the caller's context.
        c_2.e("AppComponent")
                .a(context)
                .b("AppGoRecharge")
                .a().b();
    }

}
