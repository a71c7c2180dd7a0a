/*
 * Serializable chat-history message. It holds a message type, the text, the sender's nick and id,
 * rich and charm levels, an avatar string, a pmsn value, and an aristocracy level and icon. All
 * fields are reached through paired getters and setters and are stored without any checking.
 * Fields that are never set keep Java defaults: null for strings and 0 for numbers.
 */
package com.melnotia.maimai.net.model;

import java.io.Serializable;

public class RoomHistoryMsgItem implements Serializable{

    /**
     *         "type": 1,
     *         "content": "hello 你好啊",
     *         "nick": "大哥",
     *         "userId": 1001,
     *         "richLevel": 2,
     *         "charmLevel": 2,
     *
     *         "avatar":111111,
     *         "pmsn":567
     */
    private String avatar;
    private int pmsn;

    private int type;
    private String content;
    private String nick;
    /**
     * Stored as a long, for example 1001 in the sample in the field comment above.
     */
    private long userId;
    private int richLevel;
    public int getAristocracyLevel() {
        return aristocracyLevel;
    }

    public void setAristocracyLevel(int aristocracyLevel) {
        this.aristocracyLevel = aristocracyLevel;
    }

    public String getAristocracyIcon() {
        return aristocracyIcon;
    }

    public void setAristocracyIcon(String aristocracyIcon) {
        this.aristocracyIcon = aristocracyIcon;
    }

    private String aristocracyIcon;//进场使用
    /**
     * Paired with aristocracyIcon. It stays 0 when the message carries no aristocracy level.
     */
    private int aristocracyLevel;
    private int charmLevel;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getPmsn() {
        return pmsn;
    }

    public void setPmsn(int pmsn) {
        this.pmsn = pmsn;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public int getRichLevel() {
        return richLevel;
    }

    public void setRichLevel(int richLevel) {
        this.richLevel = richLevel;
    }

    public int getCharmLevel() {
        return charmLevel;
    }

    public void setCharmLevel(int charmLevel) {
        this.charmLevel = charmLevel;
    }

    @Override
    public String toString() {
        // Prints type, content, nick, userId and the two levels only. Avatar, pmsn and both
        // aristocracy fields do not appear in the output.
        return "RoomHistoryMsgItem{" +
                "type=" + type +
                ", content='" + content + '\'' +
                ", nick='" + nick + '\'' +
                ", userId=" + userId +
                ", richLevel=" + richLevel +
                ", charmLevel=" + charmLevel +
                '}';
    }
}
