/*
 * Serializable bean for one generalize entry in a room: an image, a target URL, placement values,
 * a room id, and both timestamps and on/off hour-minute pairs. Getters and setters store and
 * return values directly without checks. toString prints every field but quotes only the two
 * strings.
 */
package com.melnotia.maimai.net.model.room;

import java.io.Serializable;

public class RoomGeneralizeItemInfo implements Serializable {

    private long endTime;
    private String imgUrl;
    private int locationType;
    private int objType;

    /**
     * offHour/offMin and onHour/onMin are separate ints with no range check; nothing here
     * restricts hours to 0-23 or minutes to 0-59.
     */
    private int offHour;

    private int offMin;
    private int onHour;

    private int onMin;
    private int pos;
    private long roomId;

    /**
     * startTime and endTime are longs kept apart from the hour-minute fields, and the class never
     * compares the two.
     */
    private long startTime;

    private String toUrl;

    /**
     * Shared public constant with value 3; being static final, it is not part of the serialized
     * state.
     */
    public static final int FRENZY_EGG = 3;

    public long getEndTime() {
        return endTime;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public int getLocationType() {
        return locationType;
    }

    public int getObjType() {
        return objType;
    }

    public int getOffHour() {
        return offHour;
    }

    public int getOffMin() {
        return offMin;
    }

    public int getOnHour() {
        return onHour;
    }

    public int getOnMin() {
        return onMin;
    }

    public int getPos() {
        return pos;
    }

    public long getRoomId() {
        return roomId;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getToUrl() {
        return toUrl;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setLocationType(int locationType) {
        this.locationType = locationType;
    }

    public void setObjType(int objType) {
        this.objType = objType;
    }

    public void setOffHour(int offHour) {
        this.offHour = offHour;
    }

    public void setOffMin(int offMin) {
        this.offMin = offMin;
    }

    public void setOnHour(int onHour) {
        this.onHour = onHour;
    }

    public void setOnMin(int onMin) {
        this.onMin = onMin;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setToUrl(String toUrl) {
        this.toUrl = toUrl;
    }

    @Override
    public String toString() {
        // Unlike the numeric fields, imgUrl and toUrl are wrapped in single quotes, so a null
        // imgUrl prints as imgUrl='null'.
        return "RoomGeneralizeItemInfo{" +
                "endTime=" + endTime +
                ", imgUrl='" + imgUrl + '\'' +
                ", locationType=" + locationType +
                ", objType=" + objType +
                ", offHour=" + offHour +
                ", offMin=" + offMin +
                ", onHour=" + onHour +
                ", onMin=" + onMin +
                ", pos=" + pos +
                ", roomId=" + roomId +
                ", startTime=" + startTime +
                ", toUrl='" + toUrl + '\'' +
                '}';
    }
}
