/*
 * Response with a type code and a list of UsrRelaInfo, each mirrored by a cache_ field of the same
 * type; a new instance holds null lists and zero codes, and the setters store the given list
 * reference without copying.
 */
package com.melnotia.maimai.net.model.jce;

import java.io.Serializable;
import java.util.List;

public class GetRelaListRsp implements Serializable {
    public int cache_eType;
    public List<UsrRelaInfo> cache_vInfos;
    public int eType;
    public List<UsrRelaInfo> vInfos;

    public GetRelaListRsp() {
    }

    public int getCache_eType() {
        return this.cache_eType;
    }

    public List<UsrRelaInfo> getCache_vInfos() {
        return this.cache_vInfos;
    }

    public int getEType() {
        return this.eType;
    }

    public List<UsrRelaInfo> getVInfos() {
        return this.vInfos;
    }

    public void setCache_eType(int cache_eType) {
        this.cache_eType = cache_eType;
    }

    public void setCache_vInfos(List<UsrRelaInfo> cache_vInfos) {
        this.cache_vInfos = cache_vInfos;
    }

    public void setEType(int eType) {
        this.eType = eType;
    }

    public void setVInfos(List<UsrRelaInfo> vInfos) {
        this.vInfos = vInfos;
    }
}
