/*
 * Holds a notice with two int counts and two lists of RoomUserInfo, reached either through the
 * public fields or through getters and setters that read and write those same fields.
 */
package com.melnotia.maimai.net.model.jce;

import java.io.Serializable;
import java.util.List;

public class ExitRoomUsrNotify implements Serializable {
    public int iUsrNum;
    public int totalNum;
    public List<RoomUserInfo> vInfos;
    public List<RoomUserInfo> cache_vInfos;

    public ExitRoomUsrNotify() {
    }

    public List<RoomUserInfo> getCache_vInfos() {
        return this.cache_vInfos;
    }

    public int getIUsrNum() {
        return this.iUsrNum;
    }

    public int getTotalNum() {
        return this.totalNum;
    }

    public List<RoomUserInfo> getVInfos() {
        return this.vInfos;
    }

    public void setCache_vInfos(List<RoomUserInfo> cache_vInfos) {
        this.cache_vInfos = cache_vInfos;
    }

    public void setIUsrNum(int iUsrNum) {
        this.iUsrNum = iUsrNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    /**
     * The setter keeps the caller's list reference rather than a copy, so later changes to that
     * list show here; a fresh instance has null lists and zero counts.
     */
    public void setVInfos(List<RoomUserInfo> vInfos) {
        this.vInfos = vInfos;
    }
}
