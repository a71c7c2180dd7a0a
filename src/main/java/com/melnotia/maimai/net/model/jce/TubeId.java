/*
 * Holds one set of identity and request values as a plain mutable bean. Every field is public and
 * also has a getter and setter that read or write it directly, with no checks or copying. Defaults
 * are Java's zero, false and null. As a Serializable class, all of its non-transient fields go
 * into the Java serialized form, the cache_ ones included. No method reads one field to compute
 * another, so each value is exactly what was last assigned.
 */
package com.melnotia.maimai.net.model.jce;

import java.io.Serializable;

public class TubeId implements Serializable {
    public String sGuid;	//gid
    public long lUserid;	//用户id
    /**
     * cache_eTKType and eTKType are separate fields with separate accessors. Nothing here copies
     * one into the other, so setting one leaves the other unchanged.
     */
    public int cache_eTKType;	//用户认证类型
    public int eTKType;	//用户认证类型
    public String sToken;	//用户认证票据Token
    public long lRequestId;	//请求id
    /**
     * iIdType and cache_iIdType follow the same pattern: two independent ints, both starting at 0.
     */
    public int iIdType;
    public int cache_iIdType;
    public int iRegOrigin;
    public int iCookieTime;
    public String sCookie;
    public String sUA;
    public int eFromType;

    public int getCache_eTKType() {
        return cache_eTKType;
    }

    public void setCache_eTKType(int cache_eTKType) {
        this.cache_eTKType = cache_eTKType;
    }

    public int getCache_iIdType() {
        return cache_iIdType;
    }

    public void setCache_iIdType(int cache_iIdType) {
        this.cache_iIdType = cache_iIdType;
    }

    public int getEFromType() {
        return eFromType;
    }

    public void setEFromType(int eFromType) {
        this.eFromType = eFromType;
    }

    public int getETKType() {
        return eTKType;
    }

    public void setETKType(int eTKType) {
        this.eTKType = eTKType;
    }

    public int getICookieTime() {
        return iCookieTime;
    }

    public void setICookieTime(int iCookieTime) {
        this.iCookieTime = iCookieTime;
    }

    public int getIIdType() {
        return iIdType;
    }

    public void setIIdType(int iIdType) {
        this.iIdType = iIdType;
    }

    public int getIRegOrigin() {
        return iRegOrigin;
    }

    public void setIRegOrigin(int iRegOrigin) {
        this.iRegOrigin = iRegOrigin;
    }

    /**
     * Returns the request id as stored; this class never assigns or increments it.
     */
    public long getLRequestId() {
        return lRequestId;
    }

    public void setLRequestId(long lRequestId) {
        this.lRequestId = lRequestId;
    }

    public long getLUserid() {
        return lUserid;
    }

    public void setLUserid(long lUserid) {
        this.lUserid = lUserid;
    }

    public String getSCookie() {
        return sCookie;
    }

    public void setSCookie(String sCookie) {
        this.sCookie = sCookie;
    }

    public String getSGuid() {
        return sGuid;
    }

    public void setSGuid(String sGuid) {
        this.sGuid = sGuid;
    }

    public String getSToken() {
        return sToken;
    }

    public void setSToken(String sToken) {
        this.sToken = sToken;
    }

    public String getSUA() {
        return sUA;
    }

    public void setSUA(String sUA) {
        this.sUA = sUA;
    }

}
