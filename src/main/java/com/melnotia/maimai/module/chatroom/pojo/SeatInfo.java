/*
 * Mutable description of one occupied seat: the user, nickname, level, score, the seat's index,
 * optional equipment and an int flag. Both constructors store their arguments as given, with no
 * checks.
 */
package com.melnotia.maimai.module.chatroom.pojo;

import com.melnotia.maimai.net.model.jce.EquipInfo;

public class SeatInfo {

    /**
     * Id of the user sitting in this seat.
     */
    private long userId;
    private String nickname;
    private int level;
    private int score;
    private int seatIndex;
    /**
     * Stays null when the six-argument constructor is used, so callers must handle a missing
     * value.
     */
    private EquipInfo equipInfo;
    /**
     * Stored exactly as passed, with no check against FLAG_OFF or FLAG_ON.
     */
    private int flag;

    /**
     * Type constants; no field of this class holds them.
     */
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_SPECIAL = 1;

    /**
     * The intended values for the flag field.
     */
    public static final int FLAG_OFF = 0;
    public static final int FLAG_ON = 1;

    /**
     * Builds a seat without equipment; equipInfo stays null until setEquipInfo is called.
     */
    public SeatInfo(long userId, String nickname, int level, int score, int seatIndex,int flag) {
        this.userId = userId;
        this.nickname = nickname;
        this.level = level;
        this.score = score;
        this.seatIndex = seatIndex;
        this.flag = flag;
    }

    /**
     * Same as the other constructor, but also stores equipInfo, which may be null.
     */
    public SeatInfo(long userId, String nickname, int level, int score, int seatIndex, EquipInfo equipInfo,int flag) {
        this.userId = userId;
        this.nickname = nickname;
        this.level = level;
        this.score = score;
        this.seatIndex = seatIndex;
        this.equipInfo = equipInfo;
        this.flag = flag;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }

    public int getScore() {
        return score;
    }

    public long getUserId() {
        return userId;
    }

    public String getNickname() {
        return nickname;
    }

    public int getSeatIndex() {
        return seatIndex;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public EquipInfo getEquipInfo() {
        return equipInfo;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setSeatIndex(int seatIndex) {
        this.seatIndex = seatIndex;
    }

    public void setEquipInfo(EquipInfo equipInfo) {
        this.equipInfo = equipInfo;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }
}
