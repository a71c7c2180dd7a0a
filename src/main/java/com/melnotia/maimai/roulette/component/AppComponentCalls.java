package com.melnotia.maimai.roulette.component;

import android.content.Context;

import d.c.b.a.a.c_2;

public class AppComponentCalls {
    /**
     * Attaches no context, unlike launchRecharge, which passes the caller's context.
     */
    public static void rotateRoomIcon() {
        c_2.e("AppComponent")
                .b("AppRoomIconRotate")
                .a("AppRoomIconRotate", 4)
                .a()
                .b();
    }

    /**
     * 启动充值
     */
    public static void launchRecharge(Context context) {
        c_2.e("AppComponent").a(context)
                .b("AppGoRecharge")
                .a()
                .b();
    }
}
