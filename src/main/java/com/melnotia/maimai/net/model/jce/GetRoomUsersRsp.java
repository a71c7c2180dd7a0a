/*
 * Response with a code and a list of RoomUsrListElem, each paired with a cache_ field of the same
 * type; both lists start null and the setters keep the caller's reference, so code reading
 * vRoomUsers must allow for null when no list was set.
 */
package com.melnotia.maimai.net.model.jce;

import java.io.Serializable;
import java.util.List;

public class GetRoomUsersRsp implements Serializable {
    public int cache_eCode;
    public List<RoomUsrListElem> cache_vRoomUsers;
    public int eCode;
    public List<RoomUsrListElem> vRoomUsers;

    public GetRoomUsersRsp() {
    }

    public int getCache_eCode() {
        return this.cache_eCode;
    }

    public List<RoomUsrListElem> getCache_vRoomUsers() {
        return this.cache_vRoomUsers;
    }

    public int getECode() {
        return this.eCode;
    }

    public List<RoomUsrListElem> getVRoomUsers() {
        return this.vRoomUsers;
    }

    public void setCache_eCode(int cache_eCode) {
        this.cache_eCode = cache_eCode;
    }

    public void setCache_vRoomUsers(List<RoomUsrListElem> cache_vRoomUsers) {
        this.cache_vRoomUsers = cache_vRoomUsers;
    }

    public void setECode(int eCode) {
        this.eCode = eCode;
    }

    public void setVRoomUsers(List<RoomUsrListElem> vRoomUsers) {
        this.vRoomUsers = vRoomUsers;
    }
}
