/*
 * Mutable wrapper around one WholeServerGiftNotify, so the notify can be passed around or swapped
 * as a single object.
 */
package com.melnotia.maimai.module.chatroom.pojo;

import com.melnotia.maimai.net.model.jce.WholeServerGiftNotify;

public class GiftNotifyHolder {

    private WholeServerGiftNotify notify;

    public GiftNotifyHolder(WholeServerGiftNotify notify) {
        this.notify = notify;
    }

    public WholeServerGiftNotify getNotify() {
        return notify;
    }

    public void setNotify(WholeServerGiftNotify notify) {
        this.notify = notify;
    }
}
