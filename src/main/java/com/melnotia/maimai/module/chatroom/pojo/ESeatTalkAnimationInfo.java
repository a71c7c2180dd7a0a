/*
 * Fixed talk-animation options for a seat, each pairing a numeric id with a drawable and a
 * description. The description is looked up once, when the enum is first initialized, and stored
 * as a plain String. The setters change the shared constant itself, so any change is seen by every
 * user of that constant.
 */
package com.melnotia.maimai.module.chatroom.pojo;

import com.mika.alo.R;
import com.melnotia.maimai.base.BaseApplication;

public enum ESeatTalkAnimationInfo {

    seatTalkAnimationDefault(1, R.drawable.anim_chat_seat_talking, BaseApplication.getStringRes(R.string.default_anim)),
    /**
     * Uses the same drawable as the default constant and differs only in its id and its
     * description.
     */
    seatTalkAnimationEnd(100,R.drawable.anim_chat_seat_talking, BaseApplication.getStringRes(R.string.end));

    private int animationId;
    private int drawableId;
    private String desc;

    ESeatTalkAnimationInfo(int animationId, int drawableId, String desc) {
        this.animationId = animationId;
        this.drawableId = drawableId;
        this.desc = desc;
    }

    public int getAnimationId() {
        return animationId;
    }

    public String getDesc() {
        return desc;
    }

    public int getDrawableId() {
        return drawableId;
    }


    public void setAnimationId(int animationId) {
        this.animationId = animationId;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setDrawableId(int drawableId) {
        this.drawableId = drawableId;
    }
}
