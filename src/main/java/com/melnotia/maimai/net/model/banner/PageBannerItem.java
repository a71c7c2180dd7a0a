/*
 * Carries one page banner entry as a serializable bean: time fields, per-platform slot code
 * strings, two URL-like strings and several int and long settings, each with a plain getter and
 * setter that store and return values unchanged. The only logic is the pair of sortType
 * predicates, which compare sortType against the private constants 4 and 2. Because sortType
 * defaults to 0, an item whose sortType was never set answers false to both.
 */
package com.melnotia.maimai.net.model.banner;

import java.io.Serializable;

public class PageBannerItem implements Serializable {

    /**
     * The sortType value that isTypeAdFlag tests for. It is private, so callers can only reach it
     * through that predicate.
     */
    private static final int SType_AdFlag = 4;
    /**
     * The sortType value that isTypeNormal tests for. It is private, so callers can only reach it
     * through that predicate.
     */
    private static final int SType_Normal = 2;

    private String androidSlotCode;

    private long beginTime;

    private long endTime;

    private int etype;

    private int id;

    private String iosSlotCode;

    private int ipos;

    private int itime;

    private int jumpType;

    private long offHour;

    private long offMin;

    private long onHour;

    private long onMin;

    private int sortType;

    private String stourl;

    private String surl;

    private long toRoomId;

    public String getAndroidSlotCode() {
        return androidSlotCode;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getEtype() {
        return etype;
    }

    public int getId() {
        return id;
    }

    public String getIosSlotCode() {
        return iosSlotCode;
    }

    public int getIpos() {
        return ipos;
    }

    public int getItime() {
        return itime;
    }

    public int getJumpType() {
        return jumpType;
    }

    public long getOffHour() {
        return offHour;
    }

    public long getOffMin() {
        return offMin;
    }

    public long getOnHour() {
        return onHour;
    }

    public long getOnMin() {
        return onMin;
    }

    public int getSortType() {
        return sortType;
    }

    public String getStourl() {
        return stourl;
    }

    public String getSurl() {
        return surl;
    }

    public long getToRoomId() {
        return toRoomId;
    }

    /**
     * Returns true only when sortType is exactly 4. It can never be true together with
     * isTypeNormal, and any other value, such as 2 or the default 0, gives false.
     */
    public boolean isTypeAdFlag() {
        return sortType == SType_AdFlag;
    }

    /**
     * Returns true only when sortType is exactly 2. Values like 4 or 0 give false, so an item can
     * fail both predicates at once.
     */
    public boolean isTypeNormal() {
        return sortType == SType_Normal;
    }

    public void setAndroidSlotCode(String androidSlotCode) {
        this.androidSlotCode = androidSlotCode;
    }

    /**
     * Stored as given, like endTime, with no unit conversion or check against endTime.
     */
    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setEtype(int etype) {
        this.etype = etype;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIosSlotCode(String iosSlotCode) {
        this.iosSlotCode = iosSlotCode;
    }

    public void setIpos(int ipos) {
        this.ipos = ipos;
    }

    public void setItime(int itime) {
        this.itime = itime;
    }

    public void setJumpType(int jumpType) {
        this.jumpType = jumpType;
    }

    public void setOffHour(long offHour) {
        this.offHour = offHour;
    }

    public void setOffMin(long offMin) {
        this.offMin = offMin;
    }

    public void setOnHour(long onHour) {
        this.onHour = onHour;
    }

    public void setOnMin(long onMin) {
        this.onMin = onMin;
    }

    /**
     * This is the only way sortType changes, and it directly decides what isTypeAdFlag and
     * isTypeNormal return.
     */
    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    public void setStourl(String stourl) {
        this.stourl = stourl;
    }

    public void setSurl(String surl) {
        this.surl = surl;
    }

    public void setToRoomId(long toRoomId) {
        this.toRoomId = toRoomId;
    }
}
