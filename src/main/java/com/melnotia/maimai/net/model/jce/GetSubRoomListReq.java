/*
 * Request with two longs and two ints, iPos and iLen, filled field by field after the empty
 * constructor or all at once through the four-argument one.
 */
package com.melnotia.maimai.net.model.jce;

import java.io.Serializable;

public class GetSubRoomListReq implements Serializable {
    public int iLen;
    public int iPos;
    public long lUid;
    public long lroomId;

    public GetSubRoomListReq() {
    }

    public int getILen() {
        return this.iLen;
    }

    public int getIPos() {
        return this.iPos;
    }

    public long getLUid() {
        return this.lUid;
    }

    public long getLroomId() {
        return this.lroomId;
    }

    public void setILen(int iLen) {
        this.iLen = iLen;
    }

    public void setIPos(int iPos) {
        this.iPos = iPos;
    }

    public void setLUid(long lUid) {
        this.lUid = lUid;
    }

    public void setLroomId(long lroomId) {
        this.lroomId = lroomId;
    }

    /**
     * Arguments follow lUid, lroomId, iPos, iLen; nothing is checked, so negative iPos or iLen
     * values are stored as given.
     */
    public GetSubRoomListReq(long lUid, long lroomId, int iPos, int iLen) {
        this.lUid = lUid;
        this.lroomId = lroomId;
        this.iPos = iPos;
        this.iLen = iLen;
    }
}
