/*
 * Response with a code, a message, a long id and a list of RoomElem, the list mirrored by
 * cache_vRoomList; values start as null or zero, and the getter hands back the stored list object
 * itself, so changes made through it affect this response.
 */
package com.melnotia.maimai.net.model.jce;

import java.io.Serializable;
import java.util.List;

public class GetSubRoomListRsp implements Serializable {
    public List<RoomElem> cache_vRoomList;
    public int iCode;
    public long lroomId;
    public String sMsg;
    public List<RoomElem> vRoomList;

    public GetSubRoomListRsp() {
    }

    public List<RoomElem> getCache_vRoomList() {
        return this.cache_vRoomList;
    }

    public int getICode() {
        return this.iCode;
    }

    public long getLroomId() {
        return this.lroomId;
    }

    public String getSMsg() {
        return this.sMsg;
    }

    public List<RoomElem> getVRoomList() {
        return this.vRoomList;
    }

    public void setCache_vRoomList(List<RoomElem> cache_vRoomList) {
        this.cache_vRoomList = cache_vRoomList;
    }

    public void setICode(int iCode) {
        this.iCode = iCode;
    }

    public void setLroomId(long lroomId) {
        this.lroomId = lroomId;
    }

    public void setSMsg(String sMsg) {
        this.sMsg = sMsg;
    }

    /**
     * Setting vRoomList leaves cache_vRoomList untouched; the two lists are set independently.
     */
    public void setVRoomList(List<RoomElem> vRoomList) {
        this.vRoomList = vRoomList;
    }
}
