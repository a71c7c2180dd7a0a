/*
 * Serializable bean holding one advert's settings: its id, how long it is shown, separate image
 * values for Android and iOS, and where a tap leads, given as a jump type together with a user id
 * or a URL. It has only plain getters and setters, so no field is checked or defaulted beyond
 * Java's zero, false and null.
 */
package com.melnotia.maimai.net.http;

import java.io.Serializable;

public class AdvertConfig implements Serializable {

    /**
     * Identifier of the advert; it stays zero until a setter or deserializer fills it.
     */
    private long advertId;
    /**
     * 展示时间
     */
    private int showDuration;
    /**
     * 安卓的广告图
     */
    private String androidImg;
    /**
     * ios
     */
    private String iosImg;
    /**
     * 跳转类型
     */
    private int jumpType;
    /**
     * 跳转的uid
     */
    private long jumpUid;
    /**
     * 跳转的url
     */
    private String jumpUrl;

    public long getAdvertId() {
        return advertId;
    }

    public String getAndroidImg() {
        return androidImg;
    }

    public String getIosImg() {
        return iosImg;
    }

    public int getJumpType() {
        return jumpType;
    }

    public long getJumpUid() {
        return jumpUid;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public int getShowDuration() {
        return showDuration;
    }

    public void setAdvertId(long advertId) {
        this.advertId = advertId;
    }

    public void setAndroidImg(String androidImg) {
        this.androidImg = androidImg;
    }

    public void setIosImg(String iosImg) {
        this.iosImg = iosImg;
    }

    public void setJumpType(int jumpType) {
        this.jumpType = jumpType;
    }

    public void setJumpUid(long jumpUid) {
        this.jumpUid = jumpUid;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public void setShowDuration(int showDuration) {
        this.showDuration = showDuration;
    }
}
