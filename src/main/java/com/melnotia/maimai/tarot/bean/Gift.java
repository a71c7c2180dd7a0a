/*
 * Serializable data holder for one gift: id, name, image url, price, count and update time, each
 * with a plain getter and setter.
 */
package com.melnotia.maimai.tarot.bean;

import java.io.Serializable;

/**
 * Serialization works because every field is a primitive or a String, and a new field of another
 * type must be serializable too.
 */
public class Gift implements Serializable{
    private long giftId;
    private String giftName;
    private String url;
    /**
     * TarotGiftpackAdapter formats this price for display.
     */
    private long price;
    private int num;
    private long updateTime;

    public long getGiftId() {
        return giftId;
    }

    public String getGiftName(){
        return giftName;
    }

    public int getNum() {
        return num;
    }

    public long getPrice() {
        return price;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getUrl(){
        return url;
    }

    public void setGiftId(long giftId) {
        this.giftId = giftId;
    }

    public void setGiftName(String giftName){
        this.giftName=giftName;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setPrice(long price) {
        this.price = price;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setUrl(String url){
        this.url=url;
    }
}
