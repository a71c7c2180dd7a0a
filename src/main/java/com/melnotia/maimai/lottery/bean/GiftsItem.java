/*
 * A serializable row for one gift. Hummer holds a list of these for lottery results, and both
 * ranking endpoints return lists of them. State is read and written only through the plain getters
 * and setters.
 */
package com.melnotia.maimai.lottery.bean;

import java.io.Serializable;

/**
 * Implementing Serializable matters because Java serialization of a Hummer also serializes every
 * element of its gifts list.
 */
public class GiftsItem implements Serializable {

    /**
     * 礼物id
     */
    private long giftId;

    /**
     * 礼物图片
     */
    private String giftImg;

    /**
     * 金额
     */
    private int money;

    /**
     * 位置
     */
    private int pos;

    /**
     * 礼物名字
     */
    private String giftName;

    /**
     * 用户ID
     */
    private long uid;

    /**
     * 用户昵称
     */
    private String nick;

    /**
     * 头像
     */
    private String avatar;

    /**
     * 创建时间
     */
    private long createTime;

    private int num;

    private long amount;

    private String mcoinImg;

    public long getAmount() {
        return amount;
    }

    public String getAvatar() {
        return avatar;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getGiftId() {
        return giftId;
    }

    public String getGiftImg() {
        return giftImg;
    }

    public String getGiftName() {
        return giftName;
    }

    public String getMcoinImg() {
        return mcoinImg;
    }

    public int getMoney() {
        return money;
    }

    public String getNick() {
        return nick;
    }

    public int getNum() {
        return num;
    }

    public int getPos() {
        return pos;
    }

    public long getUid() {
        return uid;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setGiftId(long giftId) {
        this.giftId = giftId;
    }

    public void setGiftImg(String giftImg) {
        this.giftImg = giftImg;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public void setMcoinImg(String mcoinImg) {
        this.mcoinImg = mcoinImg;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    /**
     * The string fields are printed inside quotes, so a null nick prints as nick='null'.
     */
    @Override
    public String toString() {
        return "GiftsItem{" +
                "giftId=" + giftId +
                ", giftImg='" + giftImg + '\'' +
                ", money=" + money +
                ", pos=" + pos +
                ", giftName='" + giftName + '\'' +
                ", uid=" + uid +
                ", nick='" + nick + '\'' +
                ", avatar='" + avatar + '\'' +
                ", createTime=" + createTime + '}';
    }

}
