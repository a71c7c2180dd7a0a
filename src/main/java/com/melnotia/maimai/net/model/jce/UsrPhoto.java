/*
 * Describes a photo by a long id, a URL string and a thumbnail string, with accessors and a
 * toString that quotes both strings.
 */
package com.melnotia.maimai.net.model.jce;

import java.io.Serializable;

public class UsrPhoto implements Serializable {

    public long photoId;
    public String sUrl;
    public String thumbnail;

    public long getPhotoId() {
        return photoId;
    }

    public void setPhotoId(long photoId) {
        this.photoId = photoId;
    }

    /**
     * Uses a lower-case s after get and set, unlike the getS style of the sibling classes.
     * Anything that finds this accessor by name depends on that exact spelling.
     */
    public String getsUrl() {
        return sUrl;
    }

    public void setsUrl(String sUrl) {
        this.sUrl = sUrl;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    @Override
    public String toString() {
        return "UsrPhoto{" +
                "photoId=" + photoId +
                ", sUrl='" + sUrl + '\'' +
                ", thumbnail='" + thumbnail + '\'' +
                '}';
    }
}
