/*
 * Response with a flag, a code and a time, each with a getter and setter and all three shown by
 * toString.
 */
package com.melnotia.maimai.net.model.jce;

import java.io.Serializable;

public class GetRoomLockRsp implements Serializable {
    public boolean bLocked;
    public int eCode;
    public int iTime;

    public GetRoomLockRsp() {
    }

    public int getECode() {
        return this.eCode;
    }

    public int getITime() {
        return this.iTime;
    }

    public boolean isBLocked() {
        return this.bLocked;
    }

    public void setBLocked(boolean bLocked) {
        this.bLocked = bLocked;
    }

    public void setECode(int eCode) {
        this.eCode = eCode;
    }

    public void setITime(int iTime) {
        this.iTime = iTime;
    }

    /**
     * All three values print unquoted, for example GetRoomLockRsp{bLocked=true, eCode=0,
     * iTime=30}.
     */
    public String toString() {
        return "GetRoomLockRsp{bLocked=" + this.bLocked + ", eCode=" + this.eCode + ", iTime=" + this.iTime + '}';
    }
}
