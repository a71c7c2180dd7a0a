/*
 * One player in roulette messages: uid, mmId, nickname and avatar. It is Serializable, and its
 * string fields start empty rather than null.
 */
package com.melnotia.maimai.roulette.notify;

import java.io.Serializable;

/**
 * 用户信息
 */
public final class RouletteUserInfo implements Serializable {

    /**
     * Numeric ids default to 0 when unset.
     */
    public long uid = 0;
    public long mmId = 0;
    /**
     * An empty default lets callers print or compare the name without a null check.
     */
    public String nickname = "";
    public String avatar = "";

    public RouletteUserInfo() {
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getMmId() {
        return mmId;
    }

    public void setMmId(long mmId) {
        this.mmId = mmId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * The avatar is stored and returned as an unchecked string.
     */
    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    @Override
    public String toString() {
        return "RouletteUserInfo{" +
                "uid=" + uid +
                ", mmId=" + mmId +
                ", nickname='" + nickname + '\'' +
                ", avatar='" + avatar + '\'' +
                '}';
    }
}
