/*
 * Wraps the reply to LoginRepository.registerUser: a hasReward flag and a HeadFrameInfo, which
 * stays null unless it is set.
 */
package com.melnotia.maimai.login.bean;

import java.io.Serializable;

public class LoginSetUserRsp implements Serializable{
    private boolean hasReward;
    private HeadFrameInfo headFrameInfo;

    public HeadFrameInfo getHeadFrameInfo() {
        return headFrameInfo;
    }

    public boolean isHasReward() {
        return hasReward;
    }

    public void setHasReward(boolean hasReward) {
        this.hasReward = hasReward;
    }

    public void setHeadFrameInfo(HeadFrameInfo headFrameInfo) {
        this.headFrameInfo = headFrameInfo;
    }
}
