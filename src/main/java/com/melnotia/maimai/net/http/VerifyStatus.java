/*
 * Holds a verification status; the constants name the five status values documented on the field,
 * from -2 to 2.
 */
package com.melnotia.maimai.net.http;

public class VerifyStatus {

    public static final int VERIFY_ERROR = -2;
    public static final int VERIFY_NONE = -1;
    public static final int VERIFY_ING = 0;
    public static final int VERIFY_PASS = 1;
    public static final int VERIFY_NO = 2;

    /**
     * 审核状态
     * -2:审核异常
     * -1: 未认证，
     *  0: 审核中
     *  1: 审核通过
     *  2: 审核失败
     */
    public int status;
}
