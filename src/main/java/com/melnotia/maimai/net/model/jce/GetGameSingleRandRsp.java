/*
 * Holds one code, eCode, and a separate cache_eCode; both start at 0 and are read and written
 * through the public fields or plain accessors.
 */
package com.melnotia.maimai.net.model.jce;

import java.io.Serializable;

public class GetGameSingleRandRsp implements Serializable {
    public int cache_eCode;
    public int eCode;

    public GetGameSingleRandRsp() {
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
