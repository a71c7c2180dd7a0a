/*
 * Wraps one notification, either a single gift or a multi-recipient gift, depending on which
 * constructor was used. Each getter reads the gift field if it is set and otherwise falls back to
 * multiGiftNotify. Because of this, the getters assume that the constructor argument was non-null.
 */
package com.melnotia.maimai.module.gifs.pojo;

import com.melnotia.maimai.net.model.jce.GiftNotify;
import com.melnotia.maimai.net.model.jce.MultiGiftNotify;
import com.melnotia.maimai.net.model.jce.RoomUserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：一次礼物通知的信息，单人礼物（GiftNotify）或多人礼物（MultiGiftNotify）二者之一
 */
public class GiftInfoEntry {

    private GiftNotify gift;

    private MultiGiftNotify multiGiftNotify;

    public GiftInfoEntry(GiftNotify gift) {
        this.gift = gift;
    }

    public GiftInfoEntry(MultiGiftNotify multiGiftNotify) {
        this.multiGiftNotify = multiGiftNotify;
    }

    // 单人礼物通知，多人礼物时为 null
    public GiftNotify getGift() {
        return gift;
    }

    // 多人礼物通知，单人礼物时为 null
    public MultiGiftNotify getMultiGiftNotify() {
        return multiGiftNotify;
    }

    public int getGiftId() {
        return gift != null ? gift.iGiftId : multiGiftNotify.iGiftId;
    }

    public int getGiftNum() {
        return gift != null ? gift.iGiftNum : multiGiftNotify.iGiftNum;
    }

    // 礼物金额
    public int getGiftAmount() {
        return gift != null ? gift.iAmount : multiGiftNotify.iAmount;
    }

    public RoomUserInfo getSenderInfo() {
        return gift != null ? gift.tSender : multiGiftNotify.tSender;
    }

    // 被赠送者，多人礼物时为第一个被赠送者
    public RoomUserInfo getAccepterInfo() {
        if (gift != null) {
            return gift.tAccepter;
        }
        List<RoomUserInfo> accepters = multiGiftNotify.tAccepter;
        // A null or empty accepter list gives null here, and getAccepterId then returns 0.
        return accepters != null && !accepters.isEmpty() ? accepters.get(0) : null;
    }

    // 所有被赠送者，单人礼物时只有一个
    public List<RoomUserInfo> getMutliAcceptList() {
        if (multiGiftNotify != null) {
            // For a multi gift this returns the notify's own list, so changes to it show in the
            // notify; only a null list is replaced by a new empty one.
            return multiGiftNotify.tAccepter != null ? multiGiftNotify.tAccepter : new ArrayList<RoomUserInfo>();
        }
        // For a single gift, a new list is built on each call, holding zero or one accepter.
        List<RoomUserInfo> accepters = new ArrayList<>();
        if (gift.tAccepter != null) {
            accepters.add(gift.tAccepter);
        }
        return accepters;
    }

    public long getSenderId() {
        RoomUserInfo sender = getSenderInfo();
        // 0 means there is no sender; getAccepterId follows the same rule.
        return sender != null ? sender.lUid : 0;
    }

    public long getAccepterId() {
        RoomUserInfo accepter = getAccepterInfo();
        return accepter != null ? accepter.lUid : 0;
    }
}
