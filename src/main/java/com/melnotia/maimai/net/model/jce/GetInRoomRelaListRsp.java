/*
 * Response holding a code, a message, a type and a list of InRoomRelaInfo, with the type and the
 * list each mirrored by a cache_ field; the accessors read and write the public fields directly
 * and copy nothing.
 */
package com.melnotia.maimai.net.model.jce;

import java.io.Serializable;
import java.util.List;

public class GetInRoomRelaListRsp implements Serializable {
    public int cache_eType;
    public List<InRoomRelaInfo> cache_vInfos;
    public int eType;
    public int iCode;
    public String sMsg;
    public List<InRoomRelaInfo> vInfos;

    public GetInRoomRelaListRsp() {
    }

    public int getCache_eType() {
        return this.cache_eType;
    }

    public List<InRoomRelaInfo> getCache_vInfos() {
        return this.cache_vInfos;
    }

    public int getEType() {
        return this.eType;
    }

    public int getICode() {
        return this.iCode;
    }

    public String getSMsg() {
        return this.sMsg;
    }

    public List<InRoomRelaInfo> getVInfos() {
        return this.vInfos;
    }

    public void setCache_eType(int cache_eType) {
        this.cache_eType = cache_eType;
    }

    public void setCache_vInfos(List<InRoomRelaInfo> cache_vInfos) {
        this.cache_vInfos = cache_vInfos;
    }

    public void setEType(int eType) {
        this.eType = eType;
    }

    public void setICode(int iCode) {
        this.iCode = iCode;
    }

    public void setSMsg(String sMsg) {
        this.sMsg = sMsg;
    }

    public void setVInfos(List<InRoomRelaInfo> vInfos) {
        this.vInfos = vInfos;
    }

    /**
     * Builds the text by concatenation, so unset fields print as null and each list shows through
     * the list's own toString; only sMsg sits in single quotes, for example
     * GetInRoomRelaListRsp{iCode=0, sMsg='ok', eType=1, vInfos=[], cache_eType=0,
     * cache_vInfos=null}.
     */
    public String toString() {
        return "GetInRoomRelaListRsp{iCode=" + this.iCode + ", sMsg='" + this.sMsg + '\'' + ", eType=" + this.eType + ", vInfos=" + this.vInfos + ", cache_eType=" + this.cache_eType + ", cache_vInfos=" + this.cache_vInfos + '}';
    }
}
