/*
 * Defines integer codes for login methods and a small Serializable carrier for a third-party login
 * request.
 */
package com.melnotia.maimai.login.bean;

import java.io.Serializable;

public class LoginType implements Serializable {
    /**
     * 手机号密码登录
     */
    public static final int PasswordLogin = 1;
    /**
     * 手机号密码注册
     */
    public static final int PasswordRegister = 2;
    /**
     * 手机号密码重置
     */
    public static final int PasswrodReset = 3;
    /**
     * 手机号短信登录
     */
    public static final int SMSLogin = 4;
    public static final int PHONE = 10;
    public static final int Facebook = 11;
    public static final int Twitter = 12;
    public static final int Google = 13;

    /**
     * LoginRepository.loginByOpenId sends this token and code as accessToken and loginType.
     */
    public String accessToken;
    public int type;//登录类型
}
