/*
 * Request to re-enter a room, built from a user id and a room id through its only constructor.
 */
package com.melnotia.maimai.net.model.jce;

import java.io.Serializable;

public class ReenterReq implements Serializable {
    public UserId cache_tId;
    public long lRoomId;
    public UserId tId;

    /**
     * Leaves cache_tId null. Because no no-argument constructor is declared, every instance starts
     * from these two values.
     */
    public ReenterReq(UserId userId, long roomId) {
        this.tId = userId;
        this.lRoomId = roomId;
    }

    public UserId getCache_tId() {
        return this.cache_tId;
    }

    public long getLRoomId() {
        return this.lRoomId;
    }

    public UserId getTId() {
        return this.tId;
    }

    public void setCache_tId(UserId userId) {
        this.cache_tId = userId;
    }

    public void setLRoomId(long roomId) {
        this.lRoomId = roomId;
    }

    public void setTId(UserId userId) {
        this.tId = userId;
    }
}
