/*
 * Serializable carrier of three integers for one expression: an emoji id, a type and a random
 * number. It has no logic, and every field defaults to 0 until it is set.
 */
package com.melnotia.maimai.module.chatroom.pojo;

import java.io.Serializable;

public class ExpressionContentInfo implements Serializable{

    private int emojiId;
    private int type;
    private int randNum;

    public int getEmojiId() {
        return emojiId;
    }

    public int getRandNum() {
        return randNum;
    }

    public int getType() {
        return type;
    }

    public void setEmojiId(int emojiId) {
        this.emojiId = emojiId;
    }

    public void setRandNum(int randNum) {
        this.randNum = randNum;
    }

    public void setType(int type) {
        this.type = type;
    }
}
