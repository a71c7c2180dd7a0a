/*
 * Serializable notice that one room user was kicked. It carries the affected user, the operator
 * who acted, and an int return code. The class has only the three-argument constructor, so code
 * creating it must supply tInfo, iRetCd and tOPerator up front.
 */
package com.melnotia.maimai.net.model.jce;

import java.io.Serializable;

public class KickRoomUsrNotify implements Serializable {

    /**
     * Neither cache_ field is set by the constructor, so both stay null until their setters run.
     * They are independent of tInfo and tOPerator.
     */
    public RoomUserInfo cache_tInfo;
    public RoomUserInfo cache_tOPerator;
    public RoomUserInfo tInfo;
    public RoomUserInfo tOPerator;
    public int iRetCd;

    /**
     * Stores the given references directly, without copying, and takes its arguments in the order
     * user, code, operator.
     */
    public KickRoomUsrNotify(RoomUserInfo tInfo, int iRetCd, RoomUserInfo tOPerator) {
        this.tInfo = tInfo;
        this.iRetCd = iRetCd;
        this.tOPerator = tOPerator;
    }


    public RoomUserInfo getCache_tInfo() {
        return this.cache_tInfo;
    }

    public RoomUserInfo getCache_tOPerator() {
        return this.cache_tOPerator;
    }

    public int getIRetCd() {
        return this.iRetCd;
    }

    public RoomUserInfo getTInfo() {
        return this.tInfo;
    }

    public RoomUserInfo getTOPerator() {
        return this.tOPerator;
    }

    public void setCache_tInfo(RoomUserInfo cache_tInfo) {
        this.cache_tInfo = cache_tInfo;
    }

    public void setCache_tOPerator(RoomUserInfo cache_tOPerator) {
        this.cache_tOPerator = cache_tOPerator;
    }

    public void setIRetCd(int iRetCd) {
        this.iRetCd = iRetCd;
    }

    public void setTInfo(RoomUserInfo tInfo) {
        this.tInfo = tInfo;
    }

    public void setTOPerator(RoomUserInfo tOPerator) {
        this.tOPerator = tOPerator;
    }
}
