/*
 * Describes one tile in the home room list as a serializable bean, covering live rooms, replays
 * and ad entries. equals and hashCode both build identity from roomId, roomNo and cover, so two
 * items for the same room with different covers count as different. isAdType combines isAd and
 * roomType to pick out ad tiles. The ad-related setters return this for chaining, while the rest
 * return void.
 */
package com.melnotia.maimai.net.model.home;

import android.text.TextUtils;

import java.io.Serializable;

public class HomeRoomListItemInfo implements Serializable {

    /**
     * 分享或者广告背景图
     */
    private String adCover;

    private String androidSlotCode;

    private long bannerId;

    /**
     * 国家
     */
    private String country;

    /**
     * 直播间封面
     */
    private String cover;

    /**
     * 是否是广告
     */
    private int isAd;

    /**
     * 直播间房间
     */
    private String name;

    /**
     * 主播名
     */
    private String ownerName;

    /**
     * 是否推荐
     */
    private boolean rec;

    /**
     * 直播间流水号
     */
    private long roomId;

    /**
     * 直播间编号
     */
    private long roomNo;

    /**
     * 房间类型   0 普通直播间   1 视频直播间
     */
    private int roomType;

    private String serb;

    private long startTime;

    private String toUrl;
    /**
     * 开播的直播间直播间类型   0 普通直播间   1 视频直播间
     * 即将开播的直播间类型     100   36 小时显示
     * 100             10   敬请期待
     * 200             20 背景图
     * 300             30 开播忙
     * 400             40 签约休整
     * 500             50 直播间列表
     * 600             60 即将开播
     * 700             70 精彩回放title
     * 800             80 回放直播间列表
     *
     */
    private int type;

    /**
     * 标签名
     */
    private String typeName;

    /**
     * 分辨率链接
     */
    private String url;

    /**
     * 用户数量
     */
    private int userNum;


    /**
     * Two items are equal when roomId and roomNo match and TextUtils.equals finds the covers
     * equal, which treats two null covers as equal. A null argument or any other type returns
     * false.
     */
    @Override
    public boolean equals(Object o) {

        if (o instanceof HomeRoomListItemInfo) {
            HomeRoomListItemInfo info = (HomeRoomListItemInfo) o;
            return roomId == info.getRoomId() && roomNo == info.getRoomNo() &&
                    TextUtils.equals(cover, info.getCover());

        }

        return false;
    }


    public String getAdCover() {
        return adCover;
    }

    public String getAndroidSlotCode() {
        return androidSlotCode;
    }

    public long getBannerId() {
        return bannerId;
    }

    public String getCountry() {
        return country;
    }


    public String getCover() {
        return cover;
    }


    public int getIsAd() {
        return isAd;
    }

    public String getName() {
        return name;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public long getRoomId() {
        return roomId;
    }

    public long getRoomNo() {
        return roomNo;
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

    @Override
    public int hashCode() {


        // Starts at 17 and folds in each of the fields that equals compares using the 31
        // multiplier. With roomId 0, roomNo 0 and no cover, the steps give 17, then 31*17+0=527,
        // then 31*527+0=16337.
        int hashCode = 17;
        hashCode = 31 * hashCode + Long.valueOf(roomId).hashCode();
        hashCode = 31 * hashCode + Long.valueOf(roomNo).hashCode();
        // A null or empty cover is skipped, so both hash alike. equals still tells them apart,
        // because TextUtils.equals(null, "") is false, and that is allowed since equal items still
        // get equal hashes.
        if (!TextUtils.isEmpty(cover)) {
            hashCode = 31 * hashCode + cover.hashCode();
        }
        return hashCode;
    }

    /**
     * True only when isAd is 1 and roomType is 2. An item with isAd 1 and roomType 0 or 1, the
     * documented normal and video types, is not treated as an ad tile.
     */
    public boolean isAdType() {
        return isAd == 1 && roomType==2;
    }

    public boolean isRec() {
        return rec;
    }

    /**
     * Returns this so an ad tile can be built in one chained expression, for example new
     * HomeRoomListItemInfo().setIsAd(1).setBannerId(id). setRoomType returns void, so making
     * isAdType true still needs a separate call.
     */
    public HomeRoomListItemInfo setAdCover(String adCover) {
        this.adCover = adCover;
        return this;
    }

    public HomeRoomListItemInfo setAndroidSlotCode(String androidSlotCode) {
        this.androidSlotCode = androidSlotCode;
        return this;
    }

    public HomeRoomListItemInfo setBannerId(long bannerId) {
        this.bannerId = bannerId;
        return this;
    }



    public void setCountry(String country) {
        this.country = country;
    }

    /**
     * cover feeds equals and hashCode, as do roomId and roomNo. Changing any of them while the
     * item is a HashSet element or a HashMap key leaves that entry unreachable.
     */
    public void setCover(String cover) {
        this.cover = cover;
    }

    public HomeRoomListItemInfo setIsAd(int isAd) {
        this.isAd = isAd;
        return this;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public void setRec(boolean rec) {
        this.rec = rec;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public void setRoomNo(long roomNo) {
        this.roomNo = roomNo;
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

    /**
     * Per the field comment, live rooms use 0 or 1 here, while other entries use 100 to 800, each
     * paired with one of the 10 to 80 section codes listed beside it. Any int is accepted.
     */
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
