/*
 * Static helpers that call actions on the CC component registered as AppComponent, each one
 * synchronously through call().
 */
package com.melnotia.maimai.roulette.component;

import android.content.Context;

import com.billy.cc.core.component.CC;

public class AppComponentCalls {
    public static void rotateRoomIcon() {
        // Sends no Context, and passes the integer 4 under a parameter key equal to the action
        // name.
        CC.obtainBuilder("AppComponent")
                .setActionName("AppRoomIconRotate")
                .addParam("AppRoomIconRotate", 4)
                .build()
                .call();
    }

    /**
     * 启动充值
     */
    public static void launchRecharge(Context context) {
        CC.obtainBuilder("AppComponent").setContext(context)
                .setActionName("AppGoRecharge")
                .build()
                .call();
    }
}
