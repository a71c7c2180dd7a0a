/*
 * Holds one int result code plus a separate cache_eCode, each read and written directly. Both are
 * 0 on a new instance, and setting one leaves the other unchanged.
 */
package com.melnotia.maimai.net.model.jce;

import java.io.Serializable;

public class OffRoomSeatRsp implements Serializable {
    public int cache_eCode;
    public int eCode;

    public int getCache_eCode() {
        return this.cache_eCode;
    }

    public int getECode() {
        return this.eCode;
    }

    public void setCache_eCode(int cacheCode) {
        this.cache_eCode = cacheCode;
    }

    public void setECode(int code) {
        this.eCode = code;
    }
}
