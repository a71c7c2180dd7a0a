/*
 * Serializable player record used by the notify payloads. Its public fields and its accessors read
 * and write the same values.
 */
package com.melnotia.maimai.tarot.notify;

import java.io.Serializable;

public final class TarotUserInfo implements Serializable {

    public long uid =0;

    public long mmId=0;

    public String nickname ="";

    public String avatar="";

    /**
     * Holds the server's one-based seat. There is no public setter, so a value has to arrive
     * through field access such as deserialization.
     */
    private int seat;

    private long displayGiftId;

    private long obtainGiftId;

    /**
     * A newly constructed player starts out alive.
     */
    private boolean alive = true;

    private void setSeat(int s) {
        seat = s;
    }

    public String getAvatar() {
        return avatar  ;
    }

    public long getDisplayGiftId() {
        return displayGiftId;
    }

    public long getMmId() {
        return mmId;
    }

    public String getNickname() {
        return nickname;
    }

    public long getObtainGiftId() {
        return obtainGiftId;
    }

    // the server numbers seats from 1
    public int getSeat() {
        // Converts to zero-based: server seat 3 gives 2, and an unset seat of 0 gives -1.
        return seat - 1;
    }

    public long getUid() {
        return uid;
    }

    public boolean isAlive() {
        return alive;
    }


    public void setAlive(boolean alive) {
        this.alive = alive;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setDisplayGiftId(long displayGiftId) {
        this.displayGiftId = displayGiftId;
    }

    public void setMmId(long mmId) {
        this.mmId = mmId;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setObtainGiftId(long obtainGiftId) {
        this.obtainGiftId = obtainGiftId;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
