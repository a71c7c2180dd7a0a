/*
 * Carries a type code, an emoji id, a number and a RoomUserInfo, with cache_ twins for the type
 * code and the RoomUserInfo; the getters and setters read and write the public fields with no
 * checks.
 */
package com.melnotia.maimai.net.model.jce;

import java.io.Serializable;

public class GameSingleRandNotify implements Serializable {
    /**
     * The cache_ fields are separate storage: setting eType or tOPerator leaves cache_eType and
     * cache_tOPerator as they were, and nothing here keeps each pair equal.
     */
    public int cache_eType;
    public RoomUserInfo cache_tOPerator;
    public int eType;
    public int iEmojiId;
    public int iRandNum;
    public RoomUserInfo tOPerator;

    public GameSingleRandNotify() {
    }

    public int getCache_eType() {
        return this.cache_eType;
    }

    public RoomUserInfo getCache_tOPerator() {
        return this.cache_tOPerator;
    }

    public int getEType() {
        return this.eType;
    }

    public int getIEmojiId() {
        return this.iEmojiId;
    }

    public int getIRandNum() {
        return this.iRandNum;
    }

    public RoomUserInfo getTOPerator() {
        return this.tOPerator;
    }

    public void setCache_eType(int cache_eType) {
        this.cache_eType = cache_eType;
    }

    public void setCache_tOPerator(RoomUserInfo cache_tOPerator) {
        this.cache_tOPerator = cache_tOPerator;
    }

    public void setEType(int eType) {
        this.eType = eType;
    }

    public void setIEmojiId(int iEmojiId) {
        this.iEmojiId = iEmojiId;
    }

    public void setIRandNum(int iRandNum) {
        this.iRandNum = iRandNum;
    }

    public void setTOPerator(RoomUserInfo tOPerator) {
        this.tOPerator = tOPerator;
    }
}
