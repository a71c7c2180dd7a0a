/*
 * Response gathering a UserInfo, several ids and counts, two strings, a photo list, a gift map and
 * a gift list; tInfo, vPhotos, mGifts, eRela and vGiftInfos each have a cache_ twin of the same
 * type. Data goes in through the setters or public fields and comes out through the getters or
 * toString. Nothing links a field to its cache_ twin, so keeping each pair in step is up to the
 * caller.
 */
package com.melnotia.maimai.net.model.jce;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class GetUsrCardRsp implements Serializable {
    public int cache_eRela;
    public Map<Integer, Integer> cache_mGifts;
    public UserInfo cache_tInfo;
    public List<GiftInfo> cache_vGiftInfos;
    public List<UsrPhoto> cache_vPhotos;
    public int eRela;
    public int iAttentionNum;
    public int iFansNum;
    /**
     * iFriendNum has no getter or setter and is left out of toString, so it is read and written
     * only through this public field.
     */
    public int iFriendNum;
    public long lInRoomId;
    public long lMMId;
    public long lMRoomId;
    /**
     * Both keys and values are Integer objects: a lookup with an int autoboxes, and get on a
     * missing key returns null, which throws NullPointerException if unboxed straight into an int.
     */
    public Map<Integer, Integer> mGifts;
    public String sInRoomCoverUrl;
    public String sMRoomName;
    public UserInfo tInfo;
    public List<GiftInfo> vGiftInfos;
    public List<UsrPhoto> vPhotos;

    public GetUsrCardRsp() {
    }

    public int getCache_eRela() {
        return this.cache_eRela;
    }

    public Map<Integer, Integer> getCache_mGifts() {
        return this.cache_mGifts;
    }

    public UserInfo getCache_tInfo() {
        return this.cache_tInfo;
    }

    public List<GiftInfo> getCache_vGiftInfos() {
        return this.cache_vGiftInfos;
    }

    public List<UsrPhoto> getCache_vPhotos() {
        return this.cache_vPhotos;
    }

    public int getERela() {
        return this.eRela;
    }

    public int getIAttentionNum() {
        return this.iAttentionNum;
    }

    public int getIFansNum() {
        return this.iFansNum;
    }

    public long getLInRoomId() {
        return this.lInRoomId;
    }

    public long getLMMId() {
        return this.lMMId;
    }

    public long getLMRoomId() {
        return this.lMRoomId;
    }

    public Map<Integer, Integer> getMGifts() {
        return this.mGifts;
    }

    public String getSInRoomCoverUrl() {
        return this.sInRoomCoverUrl;
    }

    public String getSMRoomName() {
        return this.sMRoomName;
    }

    public UserInfo getTInfo() {
        return this.tInfo;
    }

    public List<GiftInfo> getVGiftInfos() {
        return this.vGiftInfos;
    }

    public List<UsrPhoto> getVPhotos() {
        return this.vPhotos;
    }

    public void setCache_eRela(int cache_eRela) {
        this.cache_eRela = cache_eRela;
    }

    public void setCache_mGifts(Map<Integer, Integer> cache_mGifts) {
        this.cache_mGifts = cache_mGifts;
    }

    public void setCache_tInfo(UserInfo cache_tInfo) {
        this.cache_tInfo = cache_tInfo;
    }

    public void setCache_vGiftInfos(List<GiftInfo> cache_vGiftInfos) {
        this.cache_vGiftInfos = cache_vGiftInfos;
    }

    public void setCache_vPhotos(List<UsrPhoto> cache_vPhotos) {
        this.cache_vPhotos = cache_vPhotos;
    }

    public void setERela(int eRela) {
        this.eRela = eRela;
    }

    public void setIAttentionNum(int iAttentionNum) {
        this.iAttentionNum = iAttentionNum;
    }

    public void setIFansNum(int iFansNum) {
        this.iFansNum = iFansNum;
    }

    public void setLInRoomId(long lInRoomId) {
        this.lInRoomId = lInRoomId;
    }

    public void setLMMId(long lMMId) {
        this.lMMId = lMMId;
    }

    public void setLMRoomId(long lMRoomId) {
        this.lMRoomId = lMRoomId;
    }

    /**
     * Stores the map reference itself, so entries the caller adds or removes later show up in this
     * response.
     */
    public void setMGifts(Map<Integer, Integer> mGifts) {
        this.mGifts = mGifts;
    }

    public void setSInRoomCoverUrl(String sInRoomCoverUrl) {
        this.sInRoomCoverUrl = sInRoomCoverUrl;
    }

    public void setSMRoomName(String sMRoomName) {
        this.sMRoomName = sMRoomName;
    }

    public void setTInfo(UserInfo tInfo) {
        this.tInfo = tInfo;
    }

    public void setVGiftInfos(List<GiftInfo> vGiftInfos) {
        this.vGiftInfos = vGiftInfos;
    }

    public void setVPhotos(List<UsrPhoto> vPhotos) {
        this.vPhotos = vPhotos;
    }

    /**
     * Concatenates every field except iFriendNum, with the two strings in single quotes; tInfo,
     * the lists and the maps print through their own toString, so with standard JDK lists
     * vGiftInfos shows each entry in GiftInfo{...} form. A fresh instance begins
     * GetUsrCardRsp{tInfo=null, lMMId=0, lMRoomId=0, sMRoomName='null', lInRoomId=0, ...}.
     */
    public String toString() {
        return "GetUsrCardRsp{tInfo=" + this.tInfo + ", lMMId=" + this.lMMId + ", lMRoomId=" + this.lMRoomId + ", sMRoomName='" + this.sMRoomName + '\'' + ", lInRoomId=" + this.lInRoomId + ", sInRoomCoverUrl='" + this.sInRoomCoverUrl + '\'' + ", iAttentionNum=" + this.iAttentionNum + ", iFansNum=" + this.iFansNum + ", vPhotos=" + this.vPhotos + ", mGifts=" + this.mGifts + ", eRela=" + this.eRela + ", vGiftInfos=" + this.vGiftInfos + ", cache_tInfo=" + this.cache_tInfo + ", cache_vPhotos=" + this.cache_vPhotos + ", cache_mGifts=" + this.cache_mGifts + ", cache_eRela=" + this.cache_eRela + ", cache_vGiftInfos=" + this.cache_vGiftInfos + '}';
    }
}
