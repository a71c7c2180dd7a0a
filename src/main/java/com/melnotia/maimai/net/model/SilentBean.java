/*
 * Serializable mute state for one user id: whether the user is silenced and a seconds value,
 * matching the sample in the class comment.
 */
package com.melnotia.maimai.net.model;

import java.io.Serializable;

/**
 * 是否禁言的回调(ChatRoom)
 */

public class SilentBean implements Serializable{

    /**
     * silentAtSeconds : 3
     * silent : true
     * uid : 100001
     */

    private int silentAtSeconds;
    /**
     * Defaults to false, so an unset flag reads as not silenced.
     */
    private boolean silent;
    private long uid;

    public int getSilentAtSeconds() {
        return silentAtSeconds;
    }

    public void setSilentAtSeconds(int silentAtSeconds) {
        this.silentAtSeconds = silentAtSeconds;
    }

    public boolean isSilent() {
        return silent;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
