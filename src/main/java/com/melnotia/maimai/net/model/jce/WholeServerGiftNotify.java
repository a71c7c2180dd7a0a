/*
 * Carries one gift notice: gift id and count, a sender, a list of accepters, room details and an
 * amount, stored in public fields with getters and setters. tAccepter, tSender and room each have
 * a cache_ twin of the same type, a separate field with its own accessors. Nothing here copies
 * between a field and its twin. Object fields start as null, and the accessors pass references
 * through unchanged.
 */
package com.melnotia.maimai.net.model.jce;

import java.io.Serializable;
import java.util.List;

public class WholeServerGiftNotify implements Serializable {

    /**
     * 礼物id
     */
    public int iGiftId;

    /**
     * 礼物数量
     */
    public int iGiftNum;

    /**
     * Holds RoomUserInfo entries as given. An empty list and null are both possible and are not
     * told apart or replaced here.
     */
    public List<RoomUserInfo> tAccepter;
    public List<RoomUserInfo> cache_tAccepter;

    public RoomUserInfo tSender;
    public RoomUserInfo cache_tSender;

    public GiftRoomInfo room;
    public GiftRoomInfo cache_room;

    /**
     * 礼物价值
     */
    public int iAmount;

    public GiftRoomInfo getCache_room() {
        return cache_room;
    }

    public void setCache_room(GiftRoomInfo cache_room) {
        this.cache_room = cache_room;
    }

    public GiftRoomInfo getRoom() {
        return room;
    }

    public void setRoom(GiftRoomInfo room) {
        this.room = room;
    }

    public int getIGiftId() {
        return iGiftId;
    }

    public void setIGiftId(int iGiftId) {
        this.iGiftId = iGiftId;
    }

    public int getIGiftNum() {
        return iGiftNum;
    }

    public void setIGiftNum(int iGiftNum) {
        this.iGiftNum = iGiftNum;
    }

    public List<RoomUserInfo> getTAccepter() {
        return tAccepter;
    }

    public void setTAccepter(List<RoomUserInfo> tAccepter) {
        this.tAccepter = tAccepter;
    }

    public List<RoomUserInfo> getCache_tAccepter() {
        return cache_tAccepter;
    }

    public void setCache_tAccepter(List<RoomUserInfo> cache_tAccepter) {
        this.cache_tAccepter = cache_tAccepter;
    }

    public RoomUserInfo getTSender() {
        return tSender;
    }

    public void setTSender(RoomUserInfo tSender) {
        this.tSender = tSender;
    }

    public RoomUserInfo getCache_tSender() {
        return cache_tSender;
    }

    public void setCache_tSender(RoomUserInfo cache_tSender) {
        this.cache_tSender = cache_tSender;
    }

    /**
     * Set independently of iGiftNum; no code here derives one from the other.
     */
    public int getIAmount() {
        return iAmount;
    }

    public void setIAmount(int iAmount) {
        this.iAmount = iAmount;
    }
}
