/*
 * Describes one gift event with several receivers: gift id, gift count, amount, a sender, and a
 * list of receivers, all as public fields with direct getters and setters. The cache_ fields are
 * independent of tSender and tAccepter, and nothing here links them.
 */
package com.melnotia.maimai.net.model.jce;

import java.io.Serializable;
import java.util.List;

public class MultiGiftNotify implements Serializable {
    public List<RoomUserInfo> cache_tAccepter;
    public RoomUserInfo cache_tSender;
    public int iAmount;
    public int iGiftId;
    public int iGiftNum;
    /**
     * The list is stored and returned as the same instance, not copied, so adding to the result of
     * getTAccepter changes this object. Empty and null lists are accepted as given.
     */
    public List<RoomUserInfo> tAccepter;
    public RoomUserInfo tSender;

    public List<RoomUserInfo> getCache_tAccepter() {
        return this.cache_tAccepter;
    }

    public RoomUserInfo getCache_tSender() {
        return this.cache_tSender;
    }

    public int getIAmount() {
        return this.iAmount;
    }

    public int getIGiftId() {
        return this.iGiftId;
    }

    public int getIGiftNum() {
        return this.iGiftNum;
    }

    public List<RoomUserInfo> getTAccepter() {
        return this.tAccepter;
    }

    public RoomUserInfo getTSender() {
        return this.tSender;
    }

    public void setCache_tAccepter(List<RoomUserInfo> list) {
        this.cache_tAccepter = list;
    }

    public void setCache_tSender(RoomUserInfo roomUserInfo) {
        this.cache_tSender = roomUserInfo;
    }

    public void setIAmount(int amount) {
        this.iAmount = amount;
    }

    public void setIGiftId(int giftId) {
        this.iGiftId = giftId;
    }

    public void setIGiftNum(int giftNum) {
        this.iGiftNum = giftNum;
    }

    public void setTAccepter(List<RoomUserInfo> list) {
        this.tAccepter = list;
    }

    public void setTSender(RoomUserInfo roomUserInfo) {
        this.tSender = roomUserInfo;
    }
}
