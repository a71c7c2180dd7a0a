/*
 * Holds one notice as public mutable fields: an int type code, two int level values, a room id,
 * text content, and gift and sender objects. Each field has one getter and one setter that read or
 * write it directly and check nothing. Each cache_ field sits beside the field with the same
 * suffix, but no method copies between them, so each is set and read on its own.
 */
package com.melnotia.maimai.net.model.jce;

import java.io.Serializable;

public class MessageNotice implements Serializable {
    /**
     * Separate from eType, and a new instance holds 0 in both until a setter runs.
     */
    public int cache_eType;
    public SendGiftInfo cache_tGiftInfo;
    public SenderInfo cache_tUserInfo;
    public int eType;
    public int iCharmLevel;
    public int iRichLevel;
    public long lRoomId;
    public String sContent;
    /**
     * Object setters keep the reference passed in, null included, so later changes to that
     * SendGiftInfo or SenderInfo object show through this notice.
     */
    public SendGiftInfo tGiftInfo;
    public SenderInfo tUserInfo;

    public int getCache_eType() {
        return this.cache_eType;
    }

    public SendGiftInfo getCache_tGiftInfo() {
        return this.cache_tGiftInfo;
    }

    public SenderInfo getCache_tUserInfo() {
        return this.cache_tUserInfo;
    }

    public int getEType() {
        return this.eType;
    }

    public int getICharmLevel() {
        return this.iCharmLevel;
    }

    public int getIRichLevel() {
        return this.iRichLevel;
    }

    public long getLRoomId() {
        return this.lRoomId;
    }

    public String getSContent() {
        return this.sContent;
    }

    public SendGiftInfo getTGiftInfo() {
        return this.tGiftInfo;
    }

    public SenderInfo getTUserInfo() {
        return this.tUserInfo;
    }

    public void setCache_eType(int cacheType) {
        this.cache_eType = cacheType;
    }

    public void setCache_tGiftInfo(SendGiftInfo sendGiftInfo) {
        this.cache_tGiftInfo = sendGiftInfo;
    }

    public void setCache_tUserInfo(SenderInfo senderInfo) {
        this.cache_tUserInfo = senderInfo;
    }

    public void setEType(int type) {
        this.eType = type;
    }

    public void setICharmLevel(int charmLevel) {
        this.iCharmLevel = charmLevel;
    }

    public void setIRichLevel(int richLevel) {
        this.iRichLevel = richLevel;
    }

    public void setLRoomId(long roomId) {
        this.lRoomId = roomId;
    }

    public void setSContent(String content) {
        this.sContent = content;
    }

    public void setTGiftInfo(SendGiftInfo sendGiftInfo) {
        this.tGiftInfo = sendGiftInfo;
    }

    public void setTUserInfo(SenderInfo senderInfo) {
        this.tUserInfo = senderInfo;
    }
}
