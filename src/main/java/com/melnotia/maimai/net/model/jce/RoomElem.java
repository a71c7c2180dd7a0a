/*
 * Carries one room entry as public fields: id, name, owner name, type code and type name, url,
 * verb text, state, user count, start time, and two flags. Each field has a direct getter and
 * setter with no validation, and the two booleans are read through isBLocked and isBRec. A new
 * instance holds Java defaults until setters run, so an unset string reads as null rather than
 * empty and an unset number reads as 0.
 */
package com.melnotia.maimai.net.model.jce;

import java.io.Serializable;

public class RoomElem implements Serializable {
    public boolean bLocked;
    public boolean bRec;
    /**
     * Kept apart from eType; setting one leaves the other unchanged.
     */
    public int cache_eType;
    public int eType;
    public int iStartTime;
    public int iState;
    /**
     * Stored as given, negative values included, because setIUsrNum checks nothing.
     */
    public int iUsrNum;
    public long lRoomId;
    public String sName;
    public String sOwnerName;
    public String sTypeName;
    /**
     * String setters keep the reference passed in, so null is accepted and later returned by the
     * getter as-is.
     */
    public String sUrl;
    public String sVerb;

    public int getCache_eType() {
        return this.cache_eType;
    }

    public int getEType() {
        return this.eType;
    }

    public int getIStartTime() {
        return this.iStartTime;
    }

    public int getIState() {
        return this.iState;
    }

    public int getIUsrNum() {
        return this.iUsrNum;
    }

    public long getLRoomId() {
        return this.lRoomId;
    }

    public String getSName() {
        return this.sName;
    }

    public String getSOwnerName() {
        return this.sOwnerName;
    }

    public String getSTypeName() {
        return this.sTypeName;
    }

    public String getSUrl() {
        return this.sUrl;
    }

    public String getSVerb() {
        return this.sVerb;
    }

    /**
     * Boolean getters use the is prefix, so bean tools see these properties as bLocked and bRec.
     */
    public boolean isBLocked() {
        return this.bLocked;
    }

    public boolean isBRec() {
        return this.bRec;
    }

    public void setBLocked(boolean locked) {
        this.bLocked = locked;
    }

    public void setBRec(boolean rec) {
        this.bRec = rec;
    }

    public void setCache_eType(int cacheType) {
        this.cache_eType = cacheType;
    }

    public void setEType(int type) {
        this.eType = type;
    }

    public void setIStartTime(int startTime) {
        this.iStartTime = startTime;
    }

    public void setIState(int state) {
        this.iState = state;
    }

    public void setIUsrNum(int userNum) {
        this.iUsrNum = userNum;
    }

    public void setLRoomId(long roomId) {
        this.lRoomId = roomId;
    }

    public void setSName(String name) {
        this.sName = name;
    }

    public void setSOwnerName(String ownerName) {
        this.sOwnerName = ownerName;
    }

    public void setSTypeName(String typeName) {
        this.sTypeName = typeName;
    }

    public void setSUrl(String url) {
        this.sUrl = url;
    }

    public void setSVerb(String verb) {
        this.sVerb = verb;
    }
}
