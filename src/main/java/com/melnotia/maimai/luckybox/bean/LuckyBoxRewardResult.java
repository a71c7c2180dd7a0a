/*
 * Serializable result of drawing one slot. It carries the reward's name, type, item id, count and
 * per-platform URLs, along with the slot's room, position and drawer. The fragment copies its
 * drawUid and nick back into the matching LuckyBoxRewardInfo and hands the whole object to the
 * result dialog.
 */
package com.melnotia.maimai.luckybox.bean;

import java.io.Serializable;

public class LuckyBoxRewardResult implements Serializable {
    private String androidUrl;
    private long drawUid;
    private String iosUrl;
    private String nick;
    private long num;
    private long occurId;
    private short pos;
    private long rewardItemId;
    private String rewardName;
    private int rewardType;
    private long roomId;
    private long uid;

    /**
     * Equality looks only at pos, so two results for the same slot compare equal even when every
     * other field differs.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof LuckyBoxRewardResult && pos == ((LuckyBoxRewardResult)obj).pos;
    }

    @Override
    public int hashCode() {
        return (int) pos;
    }

    public String getAndroidUrl() {
        return androidUrl;
    }

    public long getDrawUid() {
        return drawUid;
    }

    public String getIosUrl() {
        return iosUrl;
    }

    public String getNick() {
        return nick;
    }

    public long getNum() {
        return num;
    }

    public long getOccurId() {
        return occurId;
    }

    public short getPos() {
        return pos;
    }

    public long getRewardItemId() {
        return rewardItemId;
    }

    public String getRewardName() {
        return rewardName;
    }

    public int getRewardType() {
        return rewardType;
    }

    public long getRoomId() {
        return roomId;
    }

    public long getUid() {
        return uid;
    }

    public void setAndroidUrl(String androidUrl) {
        this.androidUrl = androidUrl;
    }

    public void setDrawUid(long drawUid) {
        this.drawUid = drawUid;
    }

    public void setIosUrl(String iosUrl) {
        this.iosUrl = iosUrl;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setNum(long num) {
        this.num = num;
    }

    public void setOccurId(long occurId) {
        this.occurId = occurId;
    }

    public void setPos(short pos) {
        this.pos = pos;
    }

    public void setRewardItemId(long rewardItemId) {
        this.rewardItemId = rewardItemId;
    }

    public void setRewardName(String rewardName) {
        this.rewardName = rewardName;
    }

    public void setRewardType(int rewardType) {
        this.rewardType = rewardType;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
