/*
 * Holds an image URL with its width, height, rotation and orientation, and can travel between
 * Android components as a Parcelable. writeToParcel and the Parcel constructor must handle the
 * fields in the same order: width, height, rotation, orientation, url. The platform rebuilds
 * instances through CREATOR.
 */
package com.dallevex.keke.chatui.enity;

import android.os.Parcel;
import android.os.Parcelable;

public class FullImageInfo implements Parcelable {

    private int width;
    private int height;
    private int rotation;
    private int orientation;
    private String url;

    public FullImageInfo() {
    }

    public int getOrientation() {
        return orientation;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getRotation() {
        return rotation;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeInt(this.rotation);
        dest.writeInt(this.orientation);
        dest.writeString(this.url);
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Reordering either side
     * would shift values into the wrong fields without any error.
     */
    protected FullImageInfo(Parcel in) {
        this.width = in.readInt();
        this.height = in.readInt();
        this.rotation = in.readInt();
        this.orientation = in.readInt();
        this.url = in.readString();
    }

    public static final Parcelable.Creator<FullImageInfo> CREATOR = new Parcelable.Creator<FullImageInfo>() {
        @Override
        public FullImageInfo createFromParcel(Parcel source) {
            return new FullImageInfo(source);
        }

        @Override
        public FullImageInfo[] newArray(int size) {
            return new FullImageInfo[size];
        }
    };


    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }


    public String getUrl() {
        return url;
    }


    public void setHeight(int height) {
        this.height = height;
    }


    public void setRotation(int rotation) {
        this.rotation = rotation;
    }


    public void setUrl(String url) {
        this.url = url;
    }

}
