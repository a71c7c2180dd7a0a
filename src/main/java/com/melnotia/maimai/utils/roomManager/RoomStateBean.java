/*
 * Plain holder of a user id and a seat state number; the setters store any value without checking
 * it against the documented states.
 */
package com.melnotia.maimai.utils.roomManager;

/**
 * 当前用户在某个房间里的麦位状态，由 {@link RoomManagerUtils} 按房间缓存。
 * state: 0 未上麦，1 在麦上但闭麦，2 在麦上开麦
 */
public class RoomStateBean {
    private long uid;
    private int state;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
