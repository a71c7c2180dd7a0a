/*
 * Holds one gift event as a plain serializable value: a sender and a receiver as RoomUserInfo
 * objects, plus three int counters and the isNew int. The six-argument constructor fills those six
 * fields and leaves both cache_ fields null. The no-argument constructor, together with the
 * setters, lets the object be filled one field at a time instead. Java serialization of an
 * instance succeeds only if each non-null RoomUserInfo field holds a serializable object.
 */
package com.melnotia.maimai.net.model.jce;

import java.io.Serializable;

public class GiftNotify implements Serializable {

    /**
     * The two cache_ fields are separate from tAccepter and tSender, and no code shown links them.
     * Setting one never changes the other.
     */
    public RoomUserInfo cache_tAccepter;
    public RoomUserInfo cache_tSender;
    public RoomUserInfo tAccepter;
    public RoomUserInfo tSender;
    public int iGiftId;
    public int iGiftNum;
    public int iAmount;
    public int isNew;

    /**
     * Every field starts at its default here: the RoomUserInfo fields are null and the ints are 0.
     * The setters must fill in any value a reader needs.
     */
    public GiftNotify() {
    }

    public RoomUserInfo getCache_tAccepter() {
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

    public int getIsNew() {
        return this.isNew;
    }

    public RoomUserInfo getTAccepter() {
        return this.tAccepter;
    }

    public RoomUserInfo getTSender() {
        return this.tSender;
    }

    public void setCache_tAccepter(RoomUserInfo cache_tAccepter) {
        this.cache_tAccepter = cache_tAccepter;
    }

    public void setCache_tSender(RoomUserInfo cache_tSender) {
        this.cache_tSender = cache_tSender;
    }

    public void setIAmount(int iAmount) {
        this.iAmount = iAmount;
    }

    public void setIGiftId(int iGiftId) {
        this.iGiftId = iGiftId;
    }

    public void setIGiftNum(int iGiftNum) {
        this.iGiftNum = iGiftNum;
    }

    public void setIsNew(int isNew) {
        this.isNew = isNew;
    }

    public void setTAccepter(RoomUserInfo tAccepter) {
        this.tAccepter = tAccepter;
    }

    public void setTSender(RoomUserInfo tSender) {
        this.tSender = tSender;
    }

    /**
     * Copies the given references as they are, so the caller and this object share the same
     * RoomUserInfo instances.
     */
    public GiftNotify(RoomUserInfo tSender, RoomUserInfo tAccepter, int iGiftId, int iGiftNum, int iAmount, int isNew) {
        this.tSender = tSender;
        this.tAccepter = tAccepter;
        this.iGiftId = iGiftId;
        this.iGiftNum = iGiftNum;
        this.iAmount = iAmount;
        this.isNew = isNew;
    }
}
