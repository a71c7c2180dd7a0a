/*
 * Holds the state of one room as public mutable fields: identity values, owner and seat data,
 * per-user maps, music and sub-room settings, and cache_ counterparts. Every field except
 * subRoomClose has a getter and a setter that read or write it directly, so maps and objects
 * handed to a setter are kept by reference and later changes through either side are visible to
 * both. clone builds a new instance field by field and shares every reference-typed value with the
 * source, so a copy is a separate object holding the same maps. eType is the one field that starts
 * at a value other than the Java default.
 */
package com.melnotia.maimai.net.model.jce;

import java.io.Serializable;
import java.util.Map;

public class RoomInfo implements Serializable {
    /**
     * This and three other boolean fields are read through is-prefixed getters: isBLocked,
     * isBOwnerIn, isLikeFeatureEnabled and isRouletteEnabled.
     */
    public boolean bLocked;
    public boolean bOwnerIn;
    public int cache_eType;
    /**
     * Like mPermissions, this map is keyed by a long id and holds an int value. The two maps are
     * stored and returned separately, and nothing here keeps them in step.
     */
    public Map<Long, Integer> cache_mPermissions;
    public Map<Integer, Integer> cache_mPmsnMaxNum;
    /**
     * Keyed by an int, as mSeatInfos and mSeatUserInfos are. A seat key present in one map need
     * not be present in the other, since each setter replaces only its own map.
     */
    public Map<Integer, RoomSeatInfo> cache_mSeatInfos;
    public Map<Integer, RoomUserInfo> cache_mSeatUserInfos;
    public Map<Long, Integer> cache_mUserMICStates;
    public int cache_musicState;
    public int cache_musicTimbre;
    public int cache_subState;
    public RoomUserInfo cache_tOwnerInfo;
    public int cache_template;
    public String content;
    /**
     * Starts at -1 rather than 0, so a RoomInfo made with new reports -1 from getEType until
     * setEType runs. clone copies whatever value the source holds, -1 included.
     */
    public int eType = -1;
    public int iDescTime;
    public int iOwnerState;
    public int iState;
    public int iUsrNum;
    public long lNo;
    public long lUid;
    public boolean likeFeatureEnabled;
    /**
     * Maps are stored as passed in, null included. getMPermissions returns the same map instance,
     * so a caller that modifies the result modifies this RoomInfo and every clone sharing that
     * map.
     */
    public Map<Long, Integer> mPermissions;
    public Map<Integer, Integer> mPmsnMaxNum;
    public Map<Integer, RoomSeatInfo> mSeatInfos;
    public Map<Integer, RoomUserInfo> mSeatUserInfos;
    public Map<Long, Integer> mUserMICStates;
    /**
     * maxSub and subCnt are set independently, and no method here relates one to the other.
     */
    public int maxSub;
    public int musicState;
    public int musicTimbre;
    public long prid;
    public boolean rouletteEnabled;
    public String rtcToken;
    public String sCoverUrl;
    public String sName;
    public String sNotice;
    /**
     * Has no getter or setter, so it is read and written only through the public field. Its
     * explicit false equals the Java default.
     */
    public boolean subRoomClose = false;
    public int subCnt;
    public int subState;
    public RoomUserInfo tOwnerInfo;
    public int template;
    /**
     * Stored as given with no check against iUsrNum.
     */
    public int totalNum;

    public int getCache_eType() {
        return this.cache_eType;
    }

    public Map<Long, Integer> getCache_mPermissions() {
        return this.cache_mPermissions;
    }

    public Map<Integer, Integer> getCache_mPmsnMaxNum() {
        return this.cache_mPmsnMaxNum;
    }

    public Map<Integer, RoomSeatInfo> getCache_mSeatInfos() {
        return this.cache_mSeatInfos;
    }

    public Map<Integer, RoomUserInfo> getCache_mSeatUserInfos() {
        return this.cache_mSeatUserInfos;
    }

    public Map<Long, Integer> getCache_mUserMICStates() {
        return this.cache_mUserMICStates;
    }

    public int getCache_musicState() {
        return this.cache_musicState;
    }

    public int getCache_musicTimbre() {
        return this.cache_musicTimbre;
    }

    public int getCache_subState() {
        return this.cache_subState;
    }

    public RoomUserInfo getCache_tOwnerInfo() {
        return this.cache_tOwnerInfo;
    }

    public int getCache_template() {
        return this.cache_template;
    }

    public String getContent() {
        return this.content;
    }

    public int getEType() {
        return this.eType;
    }

    public int getIDescTime() {
        return this.iDescTime;
    }

    public int getIOwnerState() {
        return this.iOwnerState;
    }

    public int getIState() {
        return this.iState;
    }

    public int getIUsrNum() {
        return this.iUsrNum;
    }

    public long getLNo() {
        return this.lNo;
    }

    public long getLUid() {
        return this.lUid;
    }

    public Map<Long, Integer> getMPermissions() {
        return this.mPermissions;
    }

    public Map<Integer, Integer> getMPmsnMaxNum() {
        return this.mPmsnMaxNum;
    }

    public Map<Integer, RoomSeatInfo> getMSeatInfos() {
        return this.mSeatInfos;
    }

    public Map<Integer, RoomUserInfo> getMSeatUserInfos() {
        return this.mSeatUserInfos;
    }

    public Map<Long, Integer> getMUserMICStates() {
        return this.mUserMICStates;
    }

    public int getMaxSub() {
        return this.maxSub;
    }

    public int getMusicState() {
        return this.musicState;
    }

    public int getMusicTimbre() {
        return this.musicTimbre;
    }

    public long getPrid() {
        return this.prid;
    }

    public String getRtcToken() {
        return this.rtcToken;
    }

    public String getSCoverUrl() {
        return this.sCoverUrl;
    }

    public String getSName() {
        return this.sName;
    }

    public String getSNotice() {
        return this.sNotice;
    }

    public int getSubCnt() {
        return this.subCnt;
    }

    public int getSubState() {
        return this.subState;
    }

    public RoomUserInfo getTOwnerInfo() {
        return this.tOwnerInfo;
    }

    public int getTemplate() {
        return this.template;
    }

    public int getTotalNum() {
        return this.totalNum;
    }

    public boolean isBLocked() {
        return this.bLocked;
    }

    public boolean isBOwnerIn() {
        return this.bOwnerIn;
    }

    public boolean isLikeFeatureEnabled() {
        return this.likeFeatureEnabled;
    }

    public boolean isRouletteEnabled() {
        return this.rouletteEnabled;
    }

    public void setBLocked(boolean locked) {
        this.bLocked = locked;
    }

    public void setBOwnerIn(boolean ownerIn) {
        this.bOwnerIn = ownerIn;
    }

    public void setCache_eType(int cacheType) {
        this.cache_eType = cacheType;
    }

    public void setCache_mPermissions(Map<Long, Integer> map) {
        this.cache_mPermissions = map;
    }

    public void setCache_mPmsnMaxNum(Map<Integer, Integer> map) {
        this.cache_mPmsnMaxNum = map;
    }

    public void setCache_mSeatInfos(Map<Integer, RoomSeatInfo> map) {
        this.cache_mSeatInfos = map;
    }

    public void setCache_mSeatUserInfos(Map<Integer, RoomUserInfo> map) {
        this.cache_mSeatUserInfos = map;
    }

    public void setCache_mUserMICStates(Map<Long, Integer> map) {
        this.cache_mUserMICStates = map;
    }

    public void setCache_musicState(int cacheMusicState) {
        this.cache_musicState = cacheMusicState;
    }

    public void setCache_musicTimbre(int cacheMusicTimbre) {
        this.cache_musicTimbre = cacheMusicTimbre;
    }

    public void setCache_subState(int cacheSubState) {
        this.cache_subState = cacheSubState;
    }

    public void setCache_tOwnerInfo(RoomUserInfo roomUserInfo) {
        this.cache_tOwnerInfo = roomUserInfo;
    }

    public void setCache_template(int cacheTemplate) {
        this.cache_template = cacheTemplate;
    }

    public void setContent(String text) {
        this.content = text;
    }

    public void setEType(int type) {
        this.eType = type;
    }

    public void setIDescTime(int descTime) {
        this.iDescTime = descTime;
    }

    public void setIOwnerState(int ownerState) {
        this.iOwnerState = ownerState;
    }

    public void setIState(int state) {
        this.iState = state;
    }

    public void setIUsrNum(int userNum) {
        this.iUsrNum = userNum;
    }

    public void setLNo(long number) {
        this.lNo = number;
    }

    public void setLUid(long uid) {
        this.lUid = uid;
    }

    public void setLikeFeatureEnabled(boolean enabled) {
        this.likeFeatureEnabled = enabled;
    }

    public void setMPermissions(Map<Long, Integer> map) {
        this.mPermissions = map;
    }

    public void setMPmsnMaxNum(Map<Integer, Integer> map) {
        this.mPmsnMaxNum = map;
    }

    public void setMSeatInfos(Map<Integer, RoomSeatInfo> map) {
        this.mSeatInfos = map;
    }

    public void setMSeatUserInfos(Map<Integer, RoomUserInfo> map) {
        this.mSeatUserInfos = map;
    }

    public void setMUserMICStates(Map<Long, Integer> map) {
        this.mUserMICStates = map;
    }

    public void setMaxSub(int max) {
        this.maxSub = max;
    }

    public void setMusicState(int state) {
        this.musicState = state;
    }

    public void setMusicTimbre(int timbre) {
        this.musicTimbre = timbre;
    }

    public void setPrid(long parentRoomId) {
        this.prid = parentRoomId;
    }

    public void setRouletteEnabled(boolean enabled) {
        this.rouletteEnabled = enabled;
    }

    public void setRtcToken(String token) {
        this.rtcToken = token;
    }

    public void setSCoverUrl(String coverUrl) {
        this.sCoverUrl = coverUrl;
    }

    public void setSName(String name) {
        this.sName = name;
    }

    public void setSNotice(String notice) {
        this.sNotice = notice;
    }

    public void setSubCnt(int count) {
        this.subCnt = count;
    }

    public void setSubState(int state) {
        this.subState = state;
    }

    public void setTOwnerInfo(RoomUserInfo roomUserInfo) {
        this.tOwnerInfo = roomUserInfo;
    }

    public void setTemplate(int templateId) {
        this.template = templateId;
    }

    public void setTotalNum(int total) {
        this.totalNum = total;
    }

    // Shallow copy; subRoomClose is not carried over.
    @Override
    public RoomInfo clone() {
        // Built with new rather than super.clone, so RoomInfo needs no Cloneable and the method
        // throws no CloneNotSupportedException. Every field must be listed here by hand, and a
        // field added later but not listed would keep its constructor default in the copy; for
        // example, eType would read -1.
        RoomInfo instance=new RoomInfo();
        instance.rtcToken =  this.rtcToken;
        instance.lUid =  this.lUid;
        instance.lNo =  this.lNo;
        instance.sName =  this.sName;
        instance. sCoverUrl = this.sCoverUrl;
        instance.sNotice =  this.sNotice;
        instance.eType =  this.eType;
        instance.bLocked =  this.bLocked;
        // Maps are copied as references, so putting an entry into the copy's map changes the
        // source's map too, and the reverse. Calling setMPermissions on one side replaces only
        // that side's reference and detaches the two.
        instance.mPermissions=  this.mPermissions;
        instance.mUserMICStates=  this.mUserMICStates;
        instance.mSeatInfos =  this.mSeatInfos;
        instance.mSeatUserInfos =  this.mSeatUserInfos;
        // The owner object is shared, so any change made to that RoomUserInfo shows through both
        // the source and the copy.
        instance.tOwnerInfo =  this.tOwnerInfo;
        instance.bOwnerIn =  this.bOwnerIn;
        instance. iUsrNum = this.iUsrNum;
        instance. mPmsnMaxNum = this.mPmsnMaxNum;
        instance. iDescTime = this.iDescTime;
        instance. iState = this.iState;
        instance. iOwnerState = this.iOwnerState;
        instance. prid = this.prid;
        instance. maxSub = this.maxSub;
        instance. subCnt = this.subCnt;
        instance. subState = this.subState;
        instance. totalNum = this.totalNum;
        instance. template = this.template;
        instance. musicState = this.musicState;
        instance. musicTimbre = this.musicTimbre;
        instance. content = this.content;
        instance. likeFeatureEnabled = this.likeFeatureEnabled;
        instance. rouletteEnabled = this.rouletteEnabled;
        // The cache_ fields are copied the same way: primitives by value, and the maps and owner
        // object by reference.
        instance.cache_eType = this.cache_eType;
        instance. cache_mPermissions = this.cache_mPermissions;
        instance.cache_mUserMICStates = this.cache_mUserMICStates;
        instance. cache_mSeatInfos= this.cache_mSeatInfos;
        instance.cache_mSeatUserInfos = this.cache_mSeatUserInfos;
        instance. cache_tOwnerInfo = this.cache_tOwnerInfo;
        instance. cache_mPmsnMaxNum = this.cache_mPmsnMaxNum;
        instance.cache_subState = this.cache_subState;
        instance.cache_template = this.cache_template;
        instance. cache_musicState= this.cache_musicState;
        instance.cache_musicTimbre = this.cache_musicTimbre;
        return instance;
    }
}
