/*
 * Describes one account in a login reply and can travel both by Java serialization and as an
 * Android Parcel. A Parcel is read back by position, so writeToParcel and the Parcel constructor
 * must handle the same six fields in the same order. CREATOR lets the platform rebuild single
 * instances and arrays from a Parcel. The isSelect flag is carried in the Parcel like the other
 * fields, and the public no-argument constructor sits alongside the protected Parcel one.
 */
package com.melnotia.maimai.login.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class LoginAccountBean implements Serializable, Parcelable {

    String sessionUid;
    long mmId;
    String nickname;
    long mcoin;
    long orderAmount;
    @Expose(serialize = false, deserialize = false)
    boolean isSelect;

    public LoginAccountBean() {
    }

    public long getMcoin() {
        return mcoin;
    }

    public long getMmId() {
        return mmId;
    }

    public String getNickname() {
        return nickname;
    }

    public long getOrderAmount() {
        return orderAmount;
    }

    public String getSessionUid() {
        return sessionUid;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setMcoin(long mcoin) {
        this.mcoin = mcoin;
    }

    public void setMmId(long mmId) {
        this.mmId = mmId;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setOrderAmount(long orderAmount) {
        this.orderAmount = orderAmount;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public void setSessionUid(String sessionUid) {
        this.sessionUid = sessionUid;
    }

    @Override
    public String toString() {
        return "LoginAccountBean{" +
                "sessionUid='" + sessionUid + "" +
                mmId +
                ", nickname='" + nickname + '\'' +
                ", mcoin=" + mcoin +
                ", orderAmount=" + orderAmount +
                ", isSelect=" + isSelect +
                '}';
    }

    public static final Creator<LoginAccountBean> CREATOR = new Creator<LoginAccountBean>() {
        @Override
        public LoginAccountBean createFromParcel(Parcel in) {
            return new LoginAccountBean(in);
        }

        @Override
        public LoginAccountBean[] newArray(int size) {
            return new LoginAccountBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.sessionUid);
        dest.writeLong(this.mmId);
        dest.writeString(this.nickname);
        dest.writeLong(this.mcoin);
        dest.writeLong(this.orderAmount);
        // A boolean goes as one byte, 1 for true and 0 for false; the reader treats any nonzero
        // byte as true.
        dest.writeByte(this.isSelect ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads sessionUid, mmId, nickname, mcoin, orderAmount and isSelect in exactly the order
     * writeToParcel wrote them; reordering either side shifts every later value.
     */
    protected LoginAccountBean(Parcel in) {
        this.sessionUid = in.readString();
        this.mmId = in.readLong();
        this.nickname = in.readString();
        this.mcoin = in.readLong();
        this.orderAmount = in.readLong();
        this.isSelect = in.readByte() != 0;
    }
}
