/*
 * Serializable container that holds rows of gift-id/count pairs alongside a list of gifts. Nothing
 * in this class links the two lists or checks that they agree. Both lists stay null until their
 * setters are called.
 */
package com.melnotia.maimai.net.model;

import java.io.Serializable;
import java.util.List;

public class GiftCountList implements Serializable {
    private List<GiftCount> rows;
    private List<Gift> giftList;

    public List<Gift> getGiftList() {
        return giftList;
    }

    public List<GiftCount> getRows() {
        return rows;
    }

    public void setGiftList(List<Gift> giftList) {
        this.giftList = giftList;
    }

    public void setRows(List<GiftCount> rows) {
        this.rows = rows;
    }
}
