/*
 * Request carrying two longs, a type code and an emoji id; the only constructor needs all four, so
 * there is no no-argument way to build one.
 */
package com.melnotia.maimai.net.model.jce;

import java.io.Serializable;

public class GetGameSingleRandReq implements Serializable {
    public int cache_eType;
    public int eType;
    public int iEmojiId;
    public long lRoomId;
    public long lUid;

    /**
     * Arguments come as lUid, lRoomId, eType, iEmojiId; cache_eType is not set here and stays 0
     * until setCache_eType is called.
     */
    public GetGameSingleRandReq(long lUid, long lRoomId, int eType, int iEmojiId) {
        this.lUid = lUid;
        this.lRoomId = lRoomId;
        this.eType = eType;
        this.iEmojiId = iEmojiId;
    }

    public int getCache_eType() {
        return this.cache_eType;
    }

    public int getEType() {
        return this.eType;
    }

    public int getIEmojiId() {
        return this.iEmojiId;
    }

    public long getLRoomId() {
        return this.lRoomId;
    }

    public long getLUid() {
        return this.lUid;
    }

    public void setCache_eType(int cache_eType) {
        this.cache_eType = cache_eType;
    }

    public void setEType(int eType) {
        this.eType = eType;
    }

    public void setIEmojiId(int iEmojiId) {
        this.iEmojiId = iEmojiId;
    }

    public void setLRoomId(long lRoomId) {
        this.lRoomId = lRoomId;
    }

    public void setLUid(long lUid) {
        this.lUid = lUid;
    }
}
