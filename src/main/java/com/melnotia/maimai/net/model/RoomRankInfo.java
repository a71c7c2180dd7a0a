/*
 * Serializable ranking entry for one user: an id, a nick, an avatar and a long gift total, all
 * with plain accessors.
 */
package com.melnotia.maimai.net.model;

import java.io.Serializable;

public class RoomRankInfo implements Serializable {
    private long userId;
    private String nick;
    private String avatar;
    /**
     * Kept as a long so large totals fit. This class fixes no unit for it.
     */
    private long gift;

    public String getAvatar() {
        return avatar;
    }

    public long getGift() {
        return gift;
    }

    public String getNick() {
        return nick;
    }

    public long getUserId() {
        return userId;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setGift(long gift) {
        this.gift = gift;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
