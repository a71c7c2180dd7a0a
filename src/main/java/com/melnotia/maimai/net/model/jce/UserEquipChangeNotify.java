/*
 * Pairs a long user id with an EquipInfo in info and a second, independent EquipInfo in
 * cache_info. The accessors store and return the same references without copying.
 */
package com.melnotia.maimai.net.model.jce;

import java.io.Serializable;

public class UserEquipChangeNotify implements Serializable {
    public long userId;
    public EquipInfo info;
    public EquipInfo cache_info;

    public EquipInfo getCache_info() {
        return cache_info;
    }

    public void setCache_info(EquipInfo cache_info) {
        this.cache_info = cache_info;
    }

    public EquipInfo getInfo() {
        return info;
    }

    public void setInfo(EquipInfo info) {
        this.info = info;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
