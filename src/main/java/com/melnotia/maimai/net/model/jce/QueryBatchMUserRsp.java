/*
 * Returns user info as a map keyed by a long id, with a separate cache_mUserInfo map.
 */
package com.melnotia.maimai.net.model.jce;

import java.io.Serializable;
import java.util.Map;

public class QueryBatchMUserRsp implements Serializable {
    public Map<Long, UserInfo> cache_mUserInfo;
    /**
     * Stored and returned by reference, and a null map stays null. A lookup by an id that is not
     * in the map gives null.
     */
    public Map<Long, UserInfo> mUserInfo;

    public Map<Long, UserInfo> getCache_mUserInfo() {
        return this.cache_mUserInfo;
    }

    public Map<Long, UserInfo> getMUserInfo() {
        return this.mUserInfo;
    }

    public void setCache_mUserInfo(Map<Long, UserInfo> map) {
        this.cache_mUserInfo = map;
    }

    public void setMUserInfo(Map<Long, UserInfo> map) {
        this.mUserInfo = map;
    }
}
