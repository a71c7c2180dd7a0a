package com.melnotia.maimai.component;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import d.c.b.a.a.c_2;

/**
 * Static shortcuts that each build one c_2 call. The component and action strings come from
 * ComponentNames and must match the names the receiving component handles.
 */
public class ComponentActions {
    /**
     * login
     */
    public static void goToLogin(Context activity) {
        // This is the same chain as AppActions.goToLogin; keep both in step if the login action
        // changes.
        c_2.e(ComponentNames.loginComponent).b(ComponentNames.loginGoLogin).a(activity).a().b();
    }

    public static void getUser(Context activity) {
        c_2.e(ComponentNames.loginComponent).b(ComponentNames.loginGetUser).a(activity).a().b();
    }

    public static void logout(Context activity) {
        c_2.e(ComponentNames.loginComponent).b(ComponentNames.loginLogout).a(activity).a().b();
    }

    /**
     * Unlike the other login calls, this one passes no context.
     */
    public static void initLogin() {
        c_2.e(ComponentNames.loginComponent).b(ComponentNames.loginInit).a().b();
    }

    //------------------- tarot -----------------------
    public static void clearTarot() {
        // Clear, close and toggle for tarot, lucky box and roulette pass no context; only their
        // init calls pass the activity.
        c_2.e(ComponentNames.tarotComponent).b(ComponentNames.tarotClear).a().b();
    }

    public static void closeTarot() {
        c_2.e(ComponentNames.tarotComponent).b(ComponentNames.tarotClose).a().b();
    }

    public static void toggleTarot() {
        c_2.e(ComponentNames.tarotComponent).b(ComponentNames.tarotToggle).a().b();
    }

    public static void initTarot(FragmentActivity activity) {
        c_2.e(ComponentNames.tarotComponent).a(activity).b(ComponentNames.tarotInit).a().b();
    }

    //------------------- luckyBox -----------------------
    public static void clearLuckyBox() {
        c_2.e(ComponentNames.luckyBoxComponent).b(ComponentNames.luckyBoxClear).a().b();
    }

    public static void closeLuckyBox() {
        c_2.e(ComponentNames.luckyBoxComponent).b(ComponentNames.luckyBoxClose).a().b();
    }

    public static void toggleLuckyBox() {
        c_2.e(ComponentNames.luckyBoxComponent).b(ComponentNames.luckyBoxToggle).a().b();
    }

    /**
     * keyGetInfo travels under ComponentNames.luckyBoxInitKeyGetInfo, so the lucky box side must
     * read that same key.
     */
    public static void initLuckyBox(FragmentActivity activity, boolean keyGetInfo) {
        c_2.e(ComponentNames.luckyBoxComponent).a(activity).b(ComponentNames.luckyBoxInit)
                .a(ComponentNames.luckyBoxInitKeyGetInfo, keyGetInfo)
                .a().b();
    }

    //------------------- roulette -----------------------
    public static void clearRoulette() {
        c_2.e(ComponentNames.rouletteComponent).b(ComponentNames.rouletteClear).a().b();
    }

    public static void closeRoulette() {
        c_2.e(ComponentNames.rouletteComponent).b(ComponentNames.rouletteClose).a().b();
    }

    public static void toggleRoulette() {
        c_2.e(ComponentNames.rouletteComponent).b(ComponentNames.rouletteToggle).a().b();
    }

    public static void initRoulette(FragmentActivity activity) {
        c_2.e(ComponentNames.rouletteComponent).a(activity).b(ComponentNames.rouletteInit).a().b();
    }

    //------------------- lottery -----------------------
    public static void clearLottery() {
        c_2.e(ComponentNames.lotteryComponent).b(ComponentNames.lotteryClear).a().b();
    }

    public static void closeLottery() {
        c_2.e(ComponentNames.lotteryComponent).b(ComponentNames.lotteryClose).a().b();
    }

    /**
     * Lottery is the only component whose toggle also passes the activity.
     */
    public static void toggleLottery(FragmentActivity activity) {
        c_2.e(ComponentNames.lotteryComponent).a(activity).b(ComponentNames.lotteryToggle).a().b();
    }

    public static void initLottery(FragmentActivity activity) {
        c_2.e(ComponentNames.lotteryComponent).a(activity).b(ComponentNames.lotteryInit).a().b();
    }
}
