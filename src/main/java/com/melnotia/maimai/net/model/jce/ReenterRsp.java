/*
 * Holds a reply code and message with direct accessors, starting at 0 and null on a new instance.
 */
package com.melnotia.maimai.net.model.jce;

import java.io.Serializable;

public class ReenterRsp implements Serializable {
    public int eCode;
    public String sMsg;

    public int getECode() {
        return this.eCode;
    }

    public String getSMsg() {
        return this.sMsg;
    }

    public void setECode(int code) {
        this.eCode = code;
    }

    public void setSMsg(String msg) {
        this.sMsg = msg;
    }
}
