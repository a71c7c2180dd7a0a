/*
 * Holds the reply to an SMS-code request: whether the server also requires a captcha, and a
 * session id string. It is a plain Serializable holder returned by LoginRepository.sendSmsCode and
 * sendSmsWithType.
 */
package com.melnotia.maimai.login.bean;

import java.io.Serializable;

public class SendSmsCodeBean implements Serializable {

    private boolean needCaptcha;
    private String sessionId;

    public String getSessionId() {
        return sessionId;
    }

    public boolean isNeedCaptcha() {
        return needCaptcha;
    }

    public void setNeedCaptcha(boolean needCaptcha) {
        this.needCaptcha = needCaptcha;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public String toString() {
        return "SendSmsCodeBean{" +
                "needCaptcha=" + needCaptcha +
                ", sessionId='" + sessionId + '\'' +
                '}';
    }
}
