/*
 * Holds the current channel, uid and role for a voice session; an empty channel means none is
 * joined, which the worker's join and leave checks rely on.
 */
package io.agora.openacall.model;

import com.melnotia.maimai.UserSession;

public class EngineConfig {
    private int mRole;
    private String mChannel;
    private long mUid;
    EngineConfig() {
        reset();
    }

    /**
     * Used on construction and after leaving: role -1, uid from the session.
     */
    public void reset() {
        mChannel = "";
        mUid = (int) UserSession.getUid2();
        mRole = -1;
    }

    public String getChannel() {
        return this.mChannel;
    }
    public void setChannel(String channel) {
        this.mChannel = channel;
    }

    public int getRole() {
        return this.mRole;
    }

    public void setRole(int role) {
        this.mRole = role;
    }

    public long getUid() {
        return this.mUid;
    }

    public void setUid(long uid) {
        this.mUid = uid;
    }
}
