/*
 * Asks the component registered as "AppComponent" to run its "AppGoRecharge" action with the given
 * context, and discards the result of call().
 */
package com.melnotia.maimai.lottery.component;

import android.content.Context;

import com.billy.cc.core.component.CC;

public class RechargeRouter {

    /**
     * 打开充值页面
     */
    public static void goToRecharge(Context context) {
        CC.obtainBuilder("AppComponent")
                .setContext(context)
                .setActionName("AppGoRecharge")
                .build().call();
    }

}
