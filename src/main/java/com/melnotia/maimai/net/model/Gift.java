/*
 * Serializable and Parcelable gift definition holding an id, a price, a sort order, a type and
 * several image or effect URLs. Identity rests on gid alone: equals and hashCode use only that
 * field, which lets GiftConfig find a full Gift from a bare id. The parcel format is a fixed field
 * sequence shared by writeToParcel and the Parcel constructor. UserGift nests a Gift through that
 * format.
 */
package com.melnotia.maimai.net.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class Gift implements Serializable, Parcelable {

    /**
     * Values for the type field.
     */
    public static final int GIFT_NORMAL = 0;
    public static final int GIFT_SPECIAL = 1;
    public static final int GIFT_WEEKRANK = 2;

    private int gid;// 礼物ID
    private int money;// 礼物价格

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    private int order;// 排序

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    private int type;// 礼物类型——0:普通礼物；1:特殊礼物；2:周星礼物

    private String giftName;// 礼物名称
    private String tUrl;// 推流滚屏图标[66*66]
    private String gUrl;// 送礼列表图标[128*128]
    private String bUrl;// 礼物区检视图标[160*160]
    private String dUrl;// 礼物动效
    private String toUrl;// 推流送礼区域大礼物

    public int getGid() {
        return gid;
    }

    public void setGid(int gid) {
        this.gid = gid;
    }

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public String gettUrl() {
        return tUrl;
    }

    public void settUrl(String tUrl) {
        this.tUrl = tUrl;
    }

    public String getgUrl() {
        return gUrl;
    }

    public void setgUrl(String gUrl) {
        this.gUrl = gUrl;
    }

    public String getbUrl() {
        return bUrl;
    }

    public void setbUrl(String bUrl) {
        this.bUrl = bUrl;
    }

    public String getToUrl() {
        return toUrl;
    }

    public void setToUrl(String toUrl) {
        this.toUrl = toUrl;
    }

    public String getdUrl() {
        return dUrl;
    }

    public void setdUrl(String dUrl) {
        this.dUrl = dUrl;
    }

    /**
     * Builds a gift that carries only its id. Because equals compares gid alone, such an instance
     * finds the full gift in a list through indexOf, which is how GiftConfig looks up entries.
     */
    public Gift(int gid) {
        this.gid = gid;
    }

    public Gift() {

    }

    /**
     * The hash is the gid itself, so it stays consistent with equals. For example, gid 42 hashes
     * to 42.
     */
    public int hashCode() {
        return gid;
    }

    /**
     * Gifts with the same gid are equal even if their names, prices or URLs differ. A non-Gift or
     * null argument falls back to Object identity, which gives false.
     */
    public boolean equals(Object other) {
        if (other instanceof Gift) {
            return this.gid == ((Gift) other).getGid();
        } else
            return super.equals(other);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes in this order: gid, name, gUrl, bUrl, dUrl, tUrl, toUrl, money, order, type. The
        // Parcel constructor must read in exactly this order, or values land in the wrong fields.
        dest.writeInt(this.gid);
        dest.writeString(this.giftName);
        dest.writeString(this.gUrl);
        dest.writeString(this.bUrl);
        dest.writeString(this.dUrl);
        dest.writeString(this.tUrl);
        dest.writeString(this.toUrl);
        dest.writeInt(this.money);
        dest.writeInt(this.order);
        dest.writeInt(this.type);
    }

    /**
     * Mirrors writeToParcel field for field. Strings and ints must be read in the same sequence
     * they were written.
     */
    protected Gift(Parcel in) {
        this.gid = in.readInt();
        this.giftName = in.readString();
        this.gUrl = in.readString();
        this.bUrl = in.readString();
        this.dUrl = in.readString();
        this.tUrl = in.readString();
        this.toUrl = in.readString();
        this.money = in.readInt();
        this.order = in.readInt();
        this.type = in.readInt();
    }

    /**
     * Rebuilds gifts from a parcel. This is what UserGift's readParcelable call resolves when it
     * restores its nested gift.
     */
    public static final Creator<Gift> CREATOR = new Creator<Gift>() {
        @Override
        public Gift createFromParcel(Parcel source) {
            return new Gift(source);
        }

        @Override
        public Gift[] newArray(int size) {
            return new Gift[size];
        }
    };
}
