/*
 * Serializable wallet balance for one user, holding a long amount and a long user id with plain
 * accessors.
 */
package com.melnotia.maimai.net.model;

import java.io.Serializable;

public class WalletInfo implements Serializable {
    private long amount;
    private long userId;

    public long getAmount() {
        return amount;
    }

    public long getUserId() {
        return userId;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
