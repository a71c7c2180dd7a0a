/*
 * Carries one int eCode beside an independent cache_eCode; each accessor copies the int as given
 * and both start at 0.
 */
package com.melnotia.maimai.net.model.jce;

import java.io.Serializable;

public class UpdateNewFanIdRsp implements Serializable {
    public int eCode;
    public int cache_eCode;

    public int getCache_eCode() {
        return cache_eCode;
    }

    public void setCache_eCode(int cache_eCode) {
        this.cache_eCode = cache_eCode;
    }

    public int getECode() {
        return eCode;
    }

    public void setECode(int eCode) {
        this.eCode = eCode;
    }
}
