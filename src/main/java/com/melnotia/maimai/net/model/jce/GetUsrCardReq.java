/*
 * Request pairing two longs; the constructor takes lUid first and lTid second, and the setters can
 * replace either one later.
 */
package com.melnotia.maimai.net.model.jce;

import java.io.Serializable;

public class GetUsrCardReq implements Serializable {
    public long lTid;
    public long lUid;

    public GetUsrCardReq(long lUid, long lTid) {
        this.lUid = lUid;
        this.lTid = lTid;
    }

    public long getLTid() {
        return this.lTid;
    }

    public long getLUid() {
        return this.lUid;
    }

    public void setLTid(long lTid) {
        this.lTid = lTid;
    }

    public void setLUid(long lUid) {
        this.lUid = lUid;
    }
}
