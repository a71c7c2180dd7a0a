/*
 * Serializable bean for one recommended room entry, carrying display strings, a user count, type
 * codes, a room id, a start time and two URL fields. Each getter returns the stored field and each
 * setter overwrites it without checks, so unset strings stay null and unset numbers stay 0.
 */
package com.melnotia.maimai.net.model.room;

import java.io.Serializable;

/**
 * This class overrides no toString, so logging it prints the default class name and hash form.
 */
public class RoomRecommendItem implements Serializable{
    private String cover;
    private String name;
    private String ownerName;
    /**
     * rec, type and roomType are raw ints with no constants defined for them here, so their
     * meaning lives with the code that sets them.
     */
    private int rec;
    private long roomId;
    private int roomType;
    private String serb;
    private long startTime;
    private String toUrl;
    private int type;
    private String typeName;
    private String url;
    /**
     * userNum has no lower bound enforced; a negative value is stored as given.
     */
    private int userNum;

    public String getCover() {
        return cover;
    }

    public String getName() {
        return name;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public int getRec() {
        return rec;
    }

    public long getRoomId() {
        return roomId;
    }

    public int getRoomType() {
        return roomType;
    }

    public String getSerb() {
        return serb;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getToUrl() {
        return toUrl;
    }

    public int getType() {
        return type;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getUrl() {
        return url;
    }

    public int getUserNum() {
        return userNum;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public void setRec(int rec) {
        this.rec = rec;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public void setRoomType(int roomType) {
        this.roomType = roomType;
    }

    public void setSerb(String serb) {
        this.serb = serb;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setToUrl(String toUrl) {
        this.toUrl = toUrl;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUserNum(int userNum) {
        this.userNum = userNum;
    }
}
