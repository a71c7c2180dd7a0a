/*
 * Holds a user entry as a Serializable bean with public fields and plain accessors: id lTid, a
 * name, a gender code, an avatar, a sign, an int iId and two boolean flags.
 */
package com.melnotia.maimai.net.model.jce;

import java.io.Serializable;

public class UsrRelaInfo implements Serializable {
    public long lTid;
    public String sName;
    /**
     * Stored as a raw int; this class does not use UserInfo's SEX_ constants, so any int is kept.
     */
    public int iGender;
    public String sAvatar;
    public int iId;
    public String sSign;
    public boolean bFriend;
    public boolean bInRoom;

    public long getLTid() {
        return lTid;
    }

    public void setLTid(long lTid) {
        this.lTid = lTid;
    }

    public String getSName() {
        return sName;
    }

    public void setSName(String sName) {
        this.sName = sName;
    }

    public int getIGender() {
        return iGender;
    }

    public void setIGender(int iGender) {
        this.iGender = iGender;
    }

    public String getSAvatar() {
        return sAvatar;
    }

    public void setSAvatar(String sAvatar) {
        this.sAvatar = sAvatar;
    }

    public int getIId() {
        return iId;
    }

    public void setIId(int iId) {
        this.iId = iId;
    }
    public String getSSign() {
        return sSign;
    }

    public void setSSign(String sSign) {
        this.sSign = sSign;
    }

    /**
     * The boolean getters use the is prefix, giving isBFriend and isBInRoom. Both flags are false
     * on a new instance.
     */
    public boolean isBFriend() {
        return bFriend;
    }

    public void setBFriend(boolean bFriend) {
        this.bFriend = bFriend;
    }

    public boolean isBInRoom() {
        return bInRoom;
    }

    public void setBInRoom(boolean bInRoom) {
        this.bInRoom = bInRoom;
    }
}
