/*
 * Serializable reply carrying two int codes, eCode and cache_eCode, with getters and setters. Both
 * default to 0, the value MaiMaiRspCode defines as _kMRC_OK.
 */
package com.melnotia.maimai.net.model.jce;

import java.io.Serializable;

public class KickRoomUsrRsp implements Serializable {

    public int cache_eCode;
    public int eCode;

    public KickRoomUsrRsp() {
    }


    public int getCache_eCode() {
        return this.cache_eCode;
    }

    public int getECode() {
        return this.eCode;
    }

    public void setCache_eCode(int cache_eCode) {
        this.cache_eCode = cache_eCode;
    }

    public void setECode(int eCode) {
        this.eCode = eCode;
    }

}
