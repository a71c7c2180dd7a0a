/*
 * Event object carrying an integer code and an optional payload; the one-argument constructor
 * leaves data null.
 */
package com.melnotia.maimai.login.event;

public class LoginEvent {

    public static final int DEFAULT_CODE = 1;
    public int code;
    public Object data;

    public LoginEvent(int code) {
        this.code = code;
    }
    public LoginEvent(int code,Object data) {
        this.code = code;
        this.data = data;
    }
}
