/*
 * Request holding one long, lUid, which stays 0 until set through the setter or the public field.
 */
package com.melnotia.maimai.net.model.jce;

import java.io.Serializable;

public class GetUserInfoReq implements Serializable {
    public long lUid;

    public GetUserInfoReq() {
    }

    public long getLUid() {
        return this.lUid;
    }

    public void setLUid(long lUid) {
        this.lUid = lUid;
    }
}
