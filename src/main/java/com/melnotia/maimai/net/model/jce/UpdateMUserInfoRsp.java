/*
 * Carries a response with an int eCode, a string sIllWord and a separate cache_eCode, with plain
 * accessors and a toString for logs.
 */
package com.melnotia.maimai.net.model.jce;

import java.io.Serializable;

public class UpdateMUserInfoRsp implements Serializable {
    public int eCode;
    public String sIllWord;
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

    public String getSIllWord() {
        return sIllWord;
    }

    public void setSIllWord(String sIllWord) {
        this.sIllWord = sIllWord;
    }

    @Override
    public String toString() {
        // Quotes sIllWord but not the ints. With eCode 3, sIllWord null and cache_eCode 0 it
        // yields UpdateMUserInfoRsp{eCode=3, sIllWord='null', cache_eCode=0}.
        return "UpdateMUserInfoRsp{" +
                "eCode=" + eCode +
                ", sIllWord='" + sIllWord + '\'' +
                ", cache_eCode=" + cache_eCode +
                '}';
    }
}
