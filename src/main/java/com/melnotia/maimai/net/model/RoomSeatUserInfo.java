/*
 * Serializable pairing of a RoomUserInfo with a seat position. The no-argument constructor leaves
 * info null and userPos 0, to be filled through the setters.
 */
package com.melnotia.maimai.net.model;

import com.melnotia.maimai.net.model.jce.RoomUserInfo;

import java.io.Serializable;

public class RoomSeatUserInfo implements Serializable {
    public RoomSeatUserInfo(){

    }
    public RoomUserInfo getInfo() {
        return info;
    }

    public int getUserPos() {
        return userPos;
    }

    public void setInfo(RoomUserInfo info) {
        this.info = info;
    }

    public void setUserPos(int userPos) {
        this.userPos = userPos;
    }

    private RoomUserInfo info;
    private int userPos;

    /**
     * Keeps the given reference rather than a copy, so later changes to that RoomUserInfo are seen
     * through getInfo.
     */
    public RoomSeatUserInfo(RoomUserInfo info,int userPos){
        this.info=info;
        this.userPos=userPos;
    }
}
