/*
 * Holds the token answer of password login, password registration and password reset, together
 * with issueTime, timeout and uid. It is a plain Serializable holder. No code in this class checks
 * expiry, so any use of issueTime and timeout is left to callers.
 */
package com.melnotia.maimai.login.bean;

import java.io.Serializable;

public class LoginTokenBean implements Serializable {

    String token;
    long issueTime;
    int timeout;
    long uid;

    public long getIssueTime() {
        return issueTime;
    }

    public int getTimeout() {
        return timeout;
    }

    public String getToken() {
        return token;
    }

    public long getUid() {
        return uid;
    }

    public void setIssueTime(long issueTime) {
        this.issueTime = issueTime;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    @Override
    public String toString() {
        return "LoginTokenBean{" +
                "token='" + token + '\'' +
                ", issueTime=" + issueTime +
                ", timeout=" + timeout +
                ", uid=" + uid +
                '}';
    }
}
