/*
 * Serializable holder linking a sending RoomUserInfo, a list of accepting RoomUserInfo entries and
 * four int fields. The only constructor takes all six of these values, so no instance can be built
 * without them. The cache_ fields are not set by the constructor and stay null until their setters
 * run. Every accessor stores or returns references directly.
 */
package com.melnotia.maimai.net.model.jce;

import java.io.Serializable;
import java.util.List;

public class EquipNotify implements Serializable {
    /**
     * Stores the list reference as passed rather than a copy, so later changes to the caller's
     * list show through tAccepter.
     */
    public EquipNotify(RoomUserInfo tSender, List<RoomUserInfo> tAccepter, int iEquipId, int iEquipNum, int iAmount, int iEquipType)
    {
        this.tSender = tSender;
        this.tAccepter = tAccepter;
        this.iEquipId = iEquipId;
        this.iEquipNum = iEquipNum;
        this.iAmount = iAmount;
        this.iEquipType = iEquipType;
    }

    public RoomUserInfo cache_tSender;
    public RoomUserInfo tSender;
    /**
     * Not set by the constructor; stays null until setCache_tAccepter is called.
     */
    public List<RoomUserInfo> cache_tAccepter;
    public List<RoomUserInfo> tAccepter;
    public int iEquipId;
    public int iEquipNum;
    public int iAmount;
    public int iEquipType;
    public RoomUserInfo getCache_tSender() {
        return cache_tSender;
    }

    public RoomUserInfo getTSender() {
        return tSender;
    }

    public List<RoomUserInfo> getCache_tAccepter() {
        return cache_tAccepter;
    }

    public List<RoomUserInfo> getTAccepter() {
        return tAccepter;
    }

    public int getIEquipId() {
        return iEquipId;
    }

    public int getIEquipNum() {
        return iEquipNum;
    }

    public int getIAmount() {
        return iAmount;
    }

    public int getIEquipType() {
        return iEquipType;
    }

    public void setCache_tSender(RoomUserInfo roomUserInfo) {
        cache_tSender = roomUserInfo;
    }

    public void setTSender(RoomUserInfo roomUserInfo) {
        tSender = roomUserInfo;
    }

    /**
     * Accepts any List, despite the parameter name, and keeps the reference as passed.
     */
    public void setCache_tAccepter(List<RoomUserInfo> arrayList) {
        cache_tAccepter = arrayList;
    }

    public void setTAccepter(List<RoomUserInfo> arrayList) {
        tAccepter = arrayList;
    }

    public void setIEquipId(int equipId) {
        iEquipId = equipId;
    }

    public void setIEquipNum(int equipNum) {
        iEquipNum = equipNum;
    }

    public void setIAmount(int amount) {
        iAmount = amount;
    }

    public void setIEquipType(int equipType) {
        iEquipType = equipType;
    }

}
