/*
 * Serializable login reply holding a result code, an int time, a room id, a user id object, a user
 * info object and a boolean flag. The no-argument constructor leaves the references null, the
 * numbers 0 and the flag false.
 */
package com.melnotia.maimai.net.model.jce;

import java.io.Serializable;

public class LoginGetUserRsp implements Serializable {

    public boolean bMMNew;
    public int eCode;
    public int iTime;
    public long lRoomId;
    public UserId tId;
    public UserInfo tUserInfo;

    public LoginGetUserRsp() {
    }


    public int getECode() {
        return this.eCode;
    }

    public int getITime() {
        return this.iTime;
    }

    public long getLRoomId() {
        return this.lRoomId;
    }

    public UserId getTId() {
        return this.tId;
    }

    public UserInfo getTUserInfo() {
        return this.tUserInfo;
    }

    /**
     * The getter for the boolean field uses the is prefix, while every other getter here uses get.
     */
    public boolean isBMMNew() {
        return this.bMMNew;
    }

    public void setBMMNew(boolean bMMNew) {
        this.bMMNew = bMMNew;
    }

    public void setECode(int eCode) {
        this.eCode = eCode;
    }

    public void setITime(int iTime) {
        this.iTime = iTime;
    }

    public void setLRoomId(long lRoomId) {
        this.lRoomId = lRoomId;
    }

    public void setTId(UserId tId) {
        this.tId = tId;
    }

    public void setTUserInfo(UserInfo tUserInfo) {
        this.tUserInfo = tUserInfo;
    }
}
