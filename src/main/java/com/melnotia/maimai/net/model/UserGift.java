/*
 * Parcelable and Serializable pair of a Gift and a count. GiftConfig builds these with a count of
 * 0.
 */
package com.melnotia.maimai.net.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class UserGift implements Serializable, Parcelable {
    private Gift gift;
    private int num;

    public UserGift() {

    }

    /**
     * Reads the gift first and then num, matching writeToParcel. Passing Gift's class loader lets
     * readParcelable locate Gift.CREATOR.
     */
    protected UserGift(Parcel in) {
        gift = in.readParcelable(Gift.class.getClassLoader());
        num = in.readInt();
    }

    public static final Creator<UserGift> CREATOR = new Creator<UserGift>() {
        @Override
        public UserGift createFromParcel(Parcel in) {
            return new UserGift(in);
        }

        @Override
        public UserGift[] newArray(int size) {
            return new UserGift[size];
        }
    };

    public Gift getGift() {
        return gift;
    }

    public int getNum() {
        return num;
    }

    public void setGift(Gift gift) {
        this.gift = gift;
    }

    public void setNum(int num) {
        this.num = num;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The nested gift goes through Gift.writeToParcel. A null gift is written as null and
        // comes back as null.
        parcel.writeParcelable(gift, i);
        parcel.writeInt(num);
    }
}
