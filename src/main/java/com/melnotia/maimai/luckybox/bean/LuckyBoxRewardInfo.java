/*
 * Serializable holder for one reward slot of a lucky box: who opened the box (occurId, occurNick),
 * its room and position, and who drew it (drawUid, nick). The adapter and fragment compare drawUid
 * against the current user's uid. After a successful draw, the fragment writes drawUid and nick
 * into the object in place. The class does not override equals, so list lookups such as indexOf
 * match by identity.
 */
package com.melnotia.maimai.luckybox.bean;

import java.io.Serializable;

public class LuckyBoxRewardInfo implements Serializable {
    private String nick;
    private String occurNick;
    private long uid;
    private long drawUid;
    private long occurId;
    private short pos;
    private long roomId;

    public long getDrawUid() {
        return drawUid;
    }

    public String getNick() {
        return nick;
    }

    public long getOccurId() {
        return occurId;
    }

    public String getOccurNick() {
        return occurNick;
    }

    public short getPos() {
        return pos;
    }

    public long getRoomId() {
        return roomId;
    }

    public long getUid() {
        return uid;
    }

    public void setDrawUid(long drawUid) {
        this.drawUid = drawUid;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setOccurId(long occurId) {
        this.occurId = occurId;
    }

    public void setOccurNick(String occurNick) {
        this.occurNick = occurNick;
    }

    public void setPos(short pos) {
        this.pos = pos;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
