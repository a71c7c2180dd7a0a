/*
 * Serializable record of a user in a room: a user id, a name, an avatar string, a room id and a
 * time value. All are plain fields with getters and setters, and toString prints them for logging.
 */
package com.melnotia.maimai.net.model.jce;

import java.io.Serializable;

public class InRoomRelaInfo implements Serializable {

    public long lUid;
    public String sName;
    public String sAvatar;
    public long lRoomId;
    /**
     * The constructor does not set inRoomTime, so it stays 0 until setInRoomTime is called. No
     * unit is fixed by the code.
     */
    public long inRoomTime;

    public InRoomRelaInfo() {
    }

    public long getInRoomTime() {
        return inRoomTime;
    }

    public void setInRoomTime(long inRoomTime) {
        this.inRoomTime = inRoomTime;
    }

    public long getLRoomId() {
        return this.lRoomId;
    }

    public long getLUid() {
        return this.lUid;
    }

    public String getSAvatar() {
        return this.sAvatar;
    }

    public String getSName() {
        return this.sName;
    }

    public void setLRoomId(long lRoomId) {
        this.lRoomId = lRoomId;
    }

    public void setLUid(long lUid) {
        this.lUid = lUid;
    }

    public void setSAvatar(String sAvatar) {
        this.sAvatar = sAvatar;
    }

    public void setSName(String sName) {
        this.sName = sName;
    }


    /**
     * Each string is wrapped in single quotes and a null string prints as null. For example, lUid
     * 7 with sName "a" gives text starting InRoomRelaInfo{lUid=7, sName='a'.
     */
    @Override
    public String toString() {
        return "InRoomRelaInfo{" +
                "lUid=" + lUid +
                ", sName='" + sName + '\'' +
                ", sAvatar='" + sAvatar + '\'' +
                ", lRoomId=" + lRoomId +
                ", inRoomTime=" + inRoomTime +
                '}';
    }
}
