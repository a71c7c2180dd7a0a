/*
 * Carries a room id with two lists of user ids and a list of RoomUserInfo, each paired with an
 * independent cache_ list of the same type. All lists start as null. The accessors store and
 * return the given List objects without copying. A caller that changes a returned list therefore
 * changes this notify. A list passed to a setter stays shared with the notify.
 */
package com.melnotia.maimai.net.model.jce;

import java.io.Serializable;
import java.util.List;

public class UserLevelUpdateNotify implements Serializable {
    public long lRoomId;
    public List<Long> richUids;
    public List<Long> charmUids;
    public List<RoomUserInfo> userInfos;

    /**
     * The cache_ lists are never filled from richUids, charmUids or userInfos in this class.
     */
    public List<Long> cache_richUids;
    public List<Long> cache_charmUids;
    public List<RoomUserInfo> cache_userInfos;

    public List<Long> getCache_charmUids() {
        return cache_charmUids;
    }

    public void setCache_charmUids(List<Long> cache_charmUids) {
        this.cache_charmUids = cache_charmUids;
    }

    public List<Long> getCache_richUids() {
        return cache_richUids;
    }

    public void setCache_richUids(List<Long> cache_richUids) {
        this.cache_richUids = cache_richUids;
    }

    public List<RoomUserInfo> getCache_userInfos() {
        return cache_userInfos;
    }

    public void setCache_userInfos(List<RoomUserInfo> cache_userInfos) {
        this.cache_userInfos = cache_userInfos;
    }

    public List<Long> getCharmUids() {
        return charmUids;
    }

    public void setCharmUids(List<Long> charmUids) {
        this.charmUids = charmUids;
    }

    public long getLRoomId() {
        return lRoomId;
    }

    public void setLRoomId(long lRoomId) {
        this.lRoomId = lRoomId;
    }

    public List<Long> getRichUids() {
        return richUids;
    }

    public void setRichUids(List<Long> richUids) {
        this.richUids = richUids;
    }

    public List<RoomUserInfo> getUserInfos() {
        return userInfos;
    }

    public void setUserInfos(List<RoomUserInfo> userInfos) {
        this.userInfos = userInfos;
    }
}
