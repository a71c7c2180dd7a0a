/*
 * Holds one gift record of four ints and a string, read and written through the public fields or
 * plain accessors with no checks.
 */
package com.melnotia.maimai.net.model.jce;

import java.io.Serializable;

public class GiftInfo implements Serializable {
    public int iGiftId;
    public int iGiftNum;
    public int iGiftPrice;
    public int iTime;
    public String sUrl;

    public GiftInfo() {
    }

    public int getIGiftId() {
        return this.iGiftId;
    }

    public int getIGiftNum() {
        return this.iGiftNum;
    }

    public int getIGiftPrice() {
        return this.iGiftPrice;
    }

    public int getITime() {
        return this.iTime;
    }

    public String getSUrl() {
        return this.sUrl;
    }

    public void setIGiftId(int iGiftId) {
        this.iGiftId = iGiftId;
    }

    public void setIGiftNum(int iGiftNum) {
        this.iGiftNum = iGiftNum;
    }

    public void setIGiftPrice(int iGiftPrice) {
        this.iGiftPrice = iGiftPrice;
    }

    public void setITime(int iTime) {
        this.iTime = iTime;
    }

    public void setSUrl(String sUrl) {
        this.sUrl = sUrl;
    }

    /**
     * Joins all five fields with only sUrl in single quotes; iGiftId 7, iGiftNum 2, iGiftPrice 10,
     * iTime 0 and no sUrl give GiftInfo{iGiftId=7, iGiftNum=2, iGiftPrice=10, iTime=0,
     * sUrl='null'}.
     */
    public String toString() {
        return "GiftInfo{iGiftId=" + this.iGiftId + ", iGiftNum=" + this.iGiftNum + ", iGiftPrice=" + this.iGiftPrice + ", iTime=" + this.iTime + ", sUrl='" + this.sUrl + '\'' + '}';
    }
}
