package com.melnotia.maimai.net.http.recharge;

/**
 * The first-recharge offer; only its message is shown.
 */
public class FirstRecharge {

    private String msg;

    public String getMsg() {
        return msg;
    }
}
