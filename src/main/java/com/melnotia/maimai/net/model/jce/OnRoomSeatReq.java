/*
 * Request data for taking a seat: a user id object, an int seat id and a long tid, with a
 * cache_tId held apart from tId. Accessors read and write the fields directly.
 */
package com.melnotia.maimai.net.model.jce;

import java.io.Serializable;

public class OnRoomSeatReq implements Serializable {
    public UserId cache_tId;
    /**
     * No range check is made, so any int is stored as given, negatives included.
     */
    public int iSeatId;
    public long lTid;
    public UserId tId;

    public UserId getCache_tId() {
        return this.cache_tId;
    }

    public int getISeatId() {
        return this.iSeatId;
    }

    public long getLTid() {
        return this.lTid;
    }

    public UserId getTId() {
        return this.tId;
    }

    public void setCache_tId(UserId userId) {
        this.cache_tId = userId;
    }

    public void setISeatId(int seatId) {
        this.iSeatId = seatId;
    }

    public void setLTid(long tid) {
        this.lTid = tid;
    }

    public void setTId(UserId userId) {
        this.tId = userId;
    }
}
