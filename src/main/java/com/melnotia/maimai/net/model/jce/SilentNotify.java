/*
 * Notice carrying a user id, an int silentAt value and a silent flag; unlike its neighbours it
 * does not implement Serializable, and its fields are private.
 */
package com.melnotia.maimai.net.model.jce;

public class SilentNotify {
    private long uid;
    private int silentAt;
    private boolean silent;

    public int getSilentAt() {
        return silentAt;
    }

    public long getUid() {
        return uid;
    }

    public boolean isSilent() {
        return silent;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public void setSilentAt(int silentAt) {
        this.silentAt = silentAt;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
