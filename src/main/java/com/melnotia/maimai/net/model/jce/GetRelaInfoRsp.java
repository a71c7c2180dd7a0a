/*
 * Response holding a code with its cache_eCode twin and five int counts; every field is 0 after
 * the no-argument constructor.
 */
package com.melnotia.maimai.net.model.jce;

import java.io.Serializable;

public class GetRelaInfoRsp implements Serializable {
    public int cache_eCode;
    public int eCode;
    public int iAttentionNum;
    public int iBanNum;
    public int iFansNum;
    public int iFriendNum;
    /**
     * The setters do no range checks, so negative or overflowed counts are stored as given, and
     * nothing here ties iNewFanNum to iFansNum.
     */
    public int iNewFanNum;

    public GetRelaInfoRsp() {
    }

    public int getCache_eCode() {
        return this.cache_eCode;
    }

    public int getECode() {
        return this.eCode;
    }

    public int getIAttentionNum() {
        return this.iAttentionNum;
    }

    public int getIBanNum() {
        return this.iBanNum;
    }

    public int getIFansNum() {
        return this.iFansNum;
    }

    public int getIFriendNum() {
        return this.iFriendNum;
    }

    public int getINewFanNum() {
        return this.iNewFanNum;
    }

    public void setCache_eCode(int cache_eCode) {
        this.cache_eCode = cache_eCode;
    }

    public void setECode(int eCode) {
        this.eCode = eCode;
    }

    public void setIAttentionNum(int iAttentionNum) {
        this.iAttentionNum = iAttentionNum;
    }

    public void setIBanNum(int iBanNum) {
        this.iBanNum = iBanNum;
    }

    public void setIFansNum(int iFansNum) {
        this.iFansNum = iFansNum;
    }

    public void setIFriendNum(int iFriendNum) {
        this.iFriendNum = iFriendNum;
    }

    public void setINewFanNum(int iNewFanNum) {
        this.iNewFanNum = iNewFanNum;
    }
}
