/*
 * Each static method builds and fires one CC call, either to the login component or to one of four
 * feature components: tarot, luckyBox, roulette and lottery. Every feature exposes init, clear,
 * close and toggle. The init methods attach a FragmentActivity as context, lottery's toggle also
 * attaches one, and only luckyBox init adds a parameter. None of the methods reads the result of
 * call().
 */
package com.melnotia.maimai.component;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.billy.cc.core.component.CC;

/**
 * Static shortcuts that each build one CC call. The component and action strings come from
 * ComponentNames and must match the names the receiving component handles.
 */
public class ComponentActions {
    /**
     * login
     */
    public static void goToLogin(Context activity) {
        // Builds the same call as AppActions.goToLogin.
        CC.obtainBuilder(ComponentNames.loginComponent).setActionName(ComponentNames.loginGoLogin).setContext(activity).build().call();
    }

    public static void getUser(Context activity) {
        CC.obtainBuilder(ComponentNames.loginComponent).setActionName(ComponentNames.loginGetUser).setContext(activity).build().call();
    }

    public static void logout(Context activity) {
        CC.obtainBuilder(ComponentNames.loginComponent).setActionName(ComponentNames.loginLogout).setContext(activity).build().call();
    }

    public static void initLogin() {
        // No context is set, so the login component receives this call without one.
        CC.obtainBuilder(ComponentNames.loginComponent).setActionName(ComponentNames.loginInit).build().call();
    }

    //------------------- tarot -----------------------
    public static void clearTarot() {
        // The clear, close and toggle calls of tarot, luckyBox and roulette set no context, so
        // their handlers must work without one.
        CC.obtainBuilder(ComponentNames.tarotComponent).setActionName(ComponentNames.tarotClear).build().call();
    }

    public static void closeTarot() {
        CC.obtainBuilder(ComponentNames.tarotComponent).setActionName(ComponentNames.tarotClose).build().call();
    }

    public static void toggleTarot() {
        CC.obtainBuilder(ComponentNames.tarotComponent).setActionName(ComponentNames.tarotToggle).build().call();
    }

    public static void initTarot(FragmentActivity activity) {
        CC.obtainBuilder(ComponentNames.tarotComponent).setContext(activity).setActionName(ComponentNames.tarotInit).build().call();
    }

    //------------------- luckyBox -----------------------
    public static void clearLuckyBox() {
        CC.obtainBuilder(ComponentNames.luckyBoxComponent).setActionName(ComponentNames.luckyBoxClear).build().call();
    }

    public static void closeLuckyBox() {
        CC.obtainBuilder(ComponentNames.luckyBoxComponent).setActionName(ComponentNames.luckyBoxClose).build().call();
    }

    public static void toggleLuckyBox() {
        CC.obtainBuilder(ComponentNames.luckyBoxComponent).setActionName(ComponentNames.luckyBoxToggle).build().call();
    }

    public static void initLuckyBox(FragmentActivity activity, boolean keyGetInfo) {
        // The boolean travels under ComponentNames.luckyBoxInitKeyGetInfo, and the luckyBox
        // component must read that same key to receive it.
        CC.obtainBuilder(ComponentNames.luckyBoxComponent).setContext(activity).setActionName(ComponentNames.luckyBoxInit)
                .addParam(ComponentNames.luckyBoxInitKeyGetInfo, keyGetInfo)
                .build().call();
    }

    //------------------- roulette -----------------------
    public static void clearRoulette() {
        CC.obtainBuilder(ComponentNames.rouletteComponent).setActionName(ComponentNames.rouletteClear).build().call();
    }

    public static void closeRoulette() {
        CC.obtainBuilder(ComponentNames.rouletteComponent).setActionName(ComponentNames.rouletteClose).build().call();
    }

    public static void toggleRoulette() {
        CC.obtainBuilder(ComponentNames.rouletteComponent).setActionName(ComponentNames.rouletteToggle).build().call();
    }

    public static void initRoulette(FragmentActivity activity) {
        CC.obtainBuilder(ComponentNames.rouletteComponent).setContext(activity).setActionName(ComponentNames.rouletteInit).build().call();
    }

    //------------------- lottery -----------------------
    public static void clearLottery() {
        CC.obtainBuilder(ComponentNames.lotteryComponent).setActionName(ComponentNames.lotteryClear).build().call();
    }

    public static void closeLottery() {
        CC.obtainBuilder(ComponentNames.lotteryComponent).setActionName(ComponentNames.lotteryClose).build().call();
    }

    public static void toggleLottery(FragmentActivity activity) {
        // Lottery is the only feature whose toggle carries the activity as context.
        CC.obtainBuilder(ComponentNames.lotteryComponent).setContext(activity).setActionName(ComponentNames.lotteryToggle).build().call();
    }

    public static void initLottery(FragmentActivity activity) {
        CC.obtainBuilder(ComponentNames.lotteryComponent).setContext(activity).setActionName(ComponentNames.lotteryInit).build().call();
    }
}
