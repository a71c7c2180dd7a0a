/*
 * Serializable pair of a gift id and a count, with plain getters and setters.
 */
package com.melnotia.maimai.net.model;

import java.io.Serializable;

//消息实体 消息数字 礼物的Id
public class GiftCount implements Serializable {
    private int giftId;
    /**
     * Defaults to 0 until it is set.
     */
    private int cnt;

    public int getCnt() {
        return cnt;
    }

    public int getGiftId() {
        return giftId;
    }

    public void setCnt(int cnt) {
        this.cnt = cnt;
    }

    public void setGiftId(int giftId) {
        this.giftId = giftId;
    }
}
