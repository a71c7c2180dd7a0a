/*
 * Serializable holder for a long number, a long user id and a name, with plain getters and
 * setters. The no-argument constructor leaves the longs at 0 and sName null.
 */
package com.melnotia.maimai.net.model.jce;

import java.io.Serializable;

public class GiftRoomInfo implements Serializable {

    public long lNo;
    public long lUid;
    public String sName;


    public GiftRoomInfo() {

    }

    public long getLNo() {
        return this.lNo;
    }

    public long getLUid() {
        return this.lUid;
    }

    public String getSName() {
        return this.sName;
    }

    public void setLNo(long lNo) {
        this.lNo = lNo;
    }

    public void setLUid(long lUid) {
        this.lUid = lUid;
    }

    public void setSName(String sName) {
        this.sName = sName;
    }
}
