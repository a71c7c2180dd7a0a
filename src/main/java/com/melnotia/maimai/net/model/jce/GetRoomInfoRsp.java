/*
 * Response holding a code, a RoomInfo, an int time and a flag, built only through its
 * four-argument constructor and changed afterwards through setters or the public fields.
 */
package com.melnotia.maimai.net.model.jce;

import java.io.Serializable;

public class GetRoomInfoRsp implements Serializable {
    public int eCode;
    public int iTime;
    public boolean bNewRoom;
    public RoomInfo tRoomInfo;

    /**
     * Argument order eCode, tRoomInfo, iTime, bNewRoom differs from the field declaration order,
     * so callers must follow this list; tRoomInfo is not checked and may be null.
     */
    public GetRoomInfoRsp(int eCode, RoomInfo tRoomInfo, int iTime, boolean bNewRoom) {
        this.eCode = eCode;
        this.tRoomInfo = tRoomInfo;
        this.iTime = iTime;
        this.bNewRoom = bNewRoom;
    }

    public int getECode() {
        return this.eCode;
    }

    public int getITime() {
        return this.iTime;
    }

    public RoomInfo getTRoomInfo() {
        return this.tRoomInfo;
    }

    /**
     * The boolean getter takes the is prefix, giving isBNewRoom rather than getBNewRoom.
     */
    public boolean isBNewRoom() {
        return this.bNewRoom;
    }

    public void setBNewRoom(boolean bNewRoom) {
        this.bNewRoom = bNewRoom;
    }

    public void setECode(int eCode) {
        this.eCode = eCode;
    }

    public void setITime(int iTime) {
        this.iTime = iTime;
    }

    public void setTRoomInfo(RoomInfo tRoomInfo) {
        this.tRoomInfo = tRoomInfo;
    }
}
