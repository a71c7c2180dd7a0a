/*
 * String names of the analytics events this app logs, such as first-time login page views, first
 * taps on each sign-in button, first profile view, logins and the home page. They are shared keys
 * for the event tracker, so renaming a value starts a new event series.
 */
package com.melnotia.maimai.analytics;

public class AnalyticsEvents {

    /**
     * 第一次显示登录界面
     */
    public static final String SHOW_LOGIN_PAGE_FIRST = "FirstShow_Loginpage";
    /**
     * 第一次点击facebook按钮
     */
    public static final String CLICK_FACEBOOK_FIRST = "FirstClick_Facebook";
    /**
     * 第一次点击google按钮
     */
    public static final String CLICK_GOOGLE_FIRST = "FirstClick_Google";
    /**
     * 第一次点击mobile按钮
     */
    public static final String CLICK_MOBILE_FIRST = "FirstClick_Mobile";
    /**
     * 第一次显示资料界面
     */
    public static final String SHOW_PROFILE_PAGE_FIRST = "FirstShow_Profilepage";
    /**
     * 第一次登录成功
     */
    public static final String LOGIN_FIRST = "FirstLogin";
    /** 登录 */
    public static final String LOGIN = "Login";


    /**
     * 首页
     */
    public static final String HOME_PAGE = "HomePage";
}
