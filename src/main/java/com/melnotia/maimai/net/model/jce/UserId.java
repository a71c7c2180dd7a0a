/*
 * Holds a user's identity values as a mutable Serializable bean: a numeric id, strings for token,
 * language, cookie and user agent, and int type codes. Fields are public and each also has a
 * getter and setter that reads or writes it unchanged, so both routes see the same state. Many of
 * the same field names also appear in TubeId, but neither class refers to the other. A change to
 * one is therefore not reflected in the other.
 */
package com.melnotia.maimai.net.model.jce;

import java.io.Serializable;

public class UserId implements Serializable {
    public long lUid;	//用户id
    public String sGuid;	//gid
    public String sToken;	//用户认证票据Token
    public String sLang;	//语言


    /**
     * The cache_ and plain forms of eTKType, and of eFromType below, are separate ints. No code
     * here links a pair, so each must be set on its own.
     */
    public int cache_eTKType;	//用户认证类型
    public int eTKType;	//用户认证类型

    public int cache_eFromType;
    public int eFromType;

    public int iRegOrigin;	//用户注册系统
    /**
     * Kept as a bare int; nothing here checks it against the clock or converts its unit.
     */
    public int iCookieTime;	//cookie校验过期时间
    public String sCookie;	//cookie校验字符串
    public String sUA;	//User-agent
    public long getLUid() {
        return lUid;
    }

    public void setLUid(long lUid) {
        this.lUid = lUid;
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

    public int getCache_eTKType() {
        return cache_eTKType;
    }

    public void setCache_eTKType(int cache_eTKType) {
        this.cache_eTKType = cache_eTKType;
    }

    public int getCache_eFromType() {
        return cache_eFromType;
    }

    public void setCache_eFromType(int cache_eFromType) {
        this.cache_eFromType = cache_eFromType;
    }

    public String getSLang() {
        return sLang;
    }

    public void setSLang(String sLang) {
        this.sLang = sLang;
    }

    public int getETKType() {
        return eTKType;
    }

    public void setETKType(int eTKType) {
        this.eTKType = eTKType;
    }

    public int getEFromType() {
        return eFromType;
    }

    public void setEFromType(int eFromType) {
        this.eFromType = eFromType;
    }

    public int getIRegOrigin() {
        return iRegOrigin;
    }

    public void setIRegOrigin(int iRegOrigin) {
        this.iRegOrigin = iRegOrigin;
    }

    public int getICookieTime() {
        return iCookieTime;
    }

    public void setICookieTime(int iCookieTime) {
        this.iCookieTime = iCookieTime;
    }

    public String getSCookie() {
        return sCookie;
    }

    public void setSCookie(String sCookie) {
        this.sCookie = sCookie;
    }

    public String getSUA() {
        return sUA;
    }

    public void setSUA(String sUA) {
        this.sUA = sUA;
    }
}
