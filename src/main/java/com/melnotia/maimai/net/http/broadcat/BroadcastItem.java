/*
 * Model for one broadcast message: content, sender profile (nickname, avatar, levels), jump
 * target, timing and looping settings. Most fields carry @SerializedName values equal to their own
 * names, while roomId, userBroadcastType and delInterval have none. Identity rests on broadcastId
 * alone: equals and hashCode both read only that field. So two items with the same id count as
 * duplicates in sets and maps, whatever their other fields hold.
 */
package com.melnotia.maimai.net.http.broadcat;

import com.google.gson.annotations.SerializedName;

public class BroadcastItem {

    /**
     * A fixed broadcast id value; an item holding it hashes to 999, because the high and low
     * 32-bit halves of -1000 XOR to 999.
     */
    public static final int DEFAULT_BROADCATID = -1000;

    // 跳转类型
    @SerializedName(value = "jumpType")
    private int jumpType;

    // 性别
    @SerializedName(value = "gender")
    private int gender;

    // 魅力等级
    @SerializedName(value = "charmLevel")
    private int charmLevel;

    // 跳转uid
    @SerializedName(value = "jumpUid")
    private long jumpUid;

    // 显示时长，默认0
    @SerializedName(value = "showDuration")
    private int showDuration;

    // 广播消息大分类
    @SerializedName(value = "broadcastType")
    private int broadcastType;

    // 系统广播内容
    @SerializedName(value = "content")
    private String content;

    // 系统广播内容
    @SerializedName(value = "fontContent")
    private String fontContent;

    // 跳转地址
    @SerializedName(value = "jumpUrl")
    private String jumpUrl;

    // 循环广播间隔
    @SerializedName(value = "circulateInterval")
    private int circulateInterval;

    // 广播数据id
    @SerializedName(value = "broadcastId")
    private long broadcastId;

    // 系统广播id
    @SerializedName(value = "systemBroadcastId")
    private long systemBroadcastId;

    // 用户昵称
    @SerializedName(value = "nickname")
    private String nickname;

    // 是否循环广播
    @SerializedName(value = "circulateBroadcast")
    private int circulateBroadcast;

    // 开始时间
    @SerializedName(value = "startTime")
    private int startTime;

    // 结束时间
    @SerializedName(value = "endTime")
    private int endTime;

    // 头像地址
    @SerializedName(value = "headPortrait")
    private String headPortrait;

    // 财富等级
    @SerializedName(value = "richLevel")
    private int richLevel;

    // 贵族等级
    @SerializedName(value = "aristocracyLevel")
    private int aristocracyLevel;

    // 贵族图标
    @SerializedName(value = "aristocracyIcon")
    private String aristocracyIcon;

    // 房间id
    private long roomId;

    // 用户广播类型
    private int userBroadcastType;

    // 设置显示隐藏时间间隔
    private int delInterval = 60;

    /**
     * The accessors below neither validate nor convert, so values stay exactly as Gson or the
     * setters left them.
     */
    public int getJumpType() {
        return jumpType;
    }

    public void setJumpType(int jumpType) {
        this.jumpType = jumpType;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getCharmLevel() {
        return charmLevel;
    }

    public void setCharmLevel(int charmLevel) {
        this.charmLevel = charmLevel;
    }

    public long getJumpUid() {
        return jumpUid;
    }

    public void setJumpUid(long jumpUid) {
        this.jumpUid = jumpUid;
    }

    public int getShowDuration() {
        return showDuration;
    }

    public void setShowDuration(int showDuration) {
        this.showDuration = showDuration;
    }

    public int getBroadcastType() {
        return broadcastType;
    }

    public void setBroadcastType(int broadcastType) {
        this.broadcastType = broadcastType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Separate from content; nothing here links the two, so each must be set on its own.
     */
    public String getFontContent() {
        return fontContent;
    }

    public void setFontContent(String fontContent) {
        this.fontContent = fontContent;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    /**
     * Read independently of getCirculateBroadcast; nothing here ties the interval to the loop
     * flag.
     */
    public int getCirculateInterval() {
        return circulateInterval;
    }

    public void setCirculateInterval(int circulateInterval) {
        this.circulateInterval = circulateInterval;
    }

    public long getBroadcastId() {
        return broadcastId;
    }

    /**
     * Changing the id changes equals and hashCode, so an item already held in a HashSet, or used
     * as a HashMap key, can no longer be found after this call.
     */
    public void setBroadcastId(long broadcastId) {
        this.broadcastId = broadcastId;
    }

    public long getSystemBroadcastId() {
        return systemBroadcastId;
    }

    public void setSystemBroadcastId(long systemBroadcastId) {
        this.systemBroadcastId = systemBroadcastId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getCirculateBroadcast() {
        return circulateBroadcast;
    }

    public void setCirculateBroadcast(int circulateBroadcast) {
        this.circulateBroadcast = circulateBroadcast;
    }

    /**
     * Start and end times are plain int values as received; no unit conversion happens here.
     */
    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public String getHeadPortrait() {
        return headPortrait;
    }

    public void setHeadPortrait(String headPortrait) {
        this.headPortrait = headPortrait;
    }

    public int getRichLevel() {
        return richLevel;
    }

    public void setRichLevel(int richLevel) {
        this.richLevel = richLevel;
    }

    public int getAristocracyLevel() {
        return aristocracyLevel;
    }

    public void setAristocracyLevel(int aristocracyLevel) {
        this.aristocracyLevel = aristocracyLevel;
    }

    public String getAristocracyIcon() {
        return aristocracyIcon;
    }

    public void setAristocracyIcon(String aristocracyIcon) {
        this.aristocracyIcon = aristocracyIcon;
    }

    public long getRoomId() {
        return roomId;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public int getUserBroadcastType() {
        return userBroadcastType;
    }

    public void setUserBroadcastType(int userBroadcastType) {
        this.userBroadcastType = userBroadcastType;
    }

    public int getDelInterval() {
        return delInterval;
    }

    /**
     * Accepts any int, including 0 or negative values; there is no range check.
     */
    public void setDelInterval(int delInterval) {
        this.delInterval = delInterval;
    }

    /**
     * Lists every field, including unset ones, which show as 0 or null.
     */
    @Override
    public String toString() {
        return "BroadcastItem{" +
                "jumpType=" + jumpType +
                ", gender=" + gender +
                ", charmLevel=" + charmLevel +
                ", jumpUid=" + jumpUid +
                ", showDuration=" + showDuration +
                ", broadcastType=" + broadcastType +
                ", content='" + content + '\'' +
                ", fontContent='" + fontContent + '\'' +
                ", jumpUrl='" + jumpUrl + '\'' +
                ", circulateInterval=" + circulateInterval +
                ", broadcastId=" + broadcastId +
                ", systemBroadcastId=" + systemBroadcastId +
                ", nickname='" + nickname + '\'' +
                ", circulateBroadcast=" + circulateBroadcast +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", headPortrait='" + headPortrait + '\'' +
                ", richLevel=" + richLevel +
                ", aristocracyLevel=" + aristocracyLevel +
                ", aristocracyIcon='" + aristocracyIcon + '\'' +
                ", roomId=" + roomId +
                ", userBroadcastType=" + userBroadcastType +
                ", delInterval=" + delInterval +
                '}';
    }

    /**
     * Consistent with equals: both use broadcastId only. Boxing and then calling hashCode() gives
     * (int)(id ^ (id >>> 32)), so id 5 hashes to 5.
     */
    @Override
    public int hashCode() {
        int hashCode = new Long(broadcastId).hashCode();
        return hashCode;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // Uses getClass() rather than instanceof, so a subclass instance never equals a plain
        // BroadcastItem.
        if (obj == null || BroadcastItem.class != obj.getClass()) {
            return false;
        }
        BroadcastItem broadcastInfo = (BroadcastItem) obj;
        // Only the id decides; content, nickname and every other field are ignored, so an edited
        // copy with the same id still equals the original.
        if (broadcastId != broadcastInfo.broadcastId) {
            return false;
        }
        return true;
    }
}
