/*
 * Serializable personal settings. They hold three int flags for join reminders, match messages and
 * in-ear return, plus voice type and anchor mode as one-letter string codes. All five fields have
 * plain getters and setters.
 */
package com.melnotia.maimai.net.model;

import java.io.Serializable;

/**
 * 用户个人设置
 */
public class UserConfig implements Serializable {

    public String getAudioMode() {
        return audioMode;
    }

    public int getAudioReturn() {
        return audioReturn;
    }

    public String getAudioType() {
        return audioType;
    }

    public int getFollowJoin() {
        return followJoin;
    }

    public int getMatchPush() {
        return matchPush;
    }

    public void setAudioMode(String audioMode) {
        this.audioMode = audioMode;
    }

    public void setAudioReturn(int audioReturn) {
        this.audioReturn = audioReturn;
    }

    public void setAudioType(String audioType) {
        this.audioType = audioType;
    }

    public void setFollowJoin(int followJoin) {
        this.followJoin = followJoin;
    }

    public void setMatchPush(int matchPush) {
        this.matchPush = matchPush;
    }

    private int followJoin;// 进场：是否只提醒好友/关注（0：不仅提醒好友；1：只针对好友）
    /**
     * Like audioReturn, 0 is the accepting or enabled state. A freshly built object with ints at 0
     * therefore accepts matching and has in-ear return on.
     */
    private int matchPush;// 匹配：是否接受匹配信息（0：接受；1：拒绝）
    /**
     * Both string codes default to null, so a new object has no voice type or mode until a setter
     * is called.
     */
    private String audioType;// 语音：修改语音类型：a黑扫；b黄杀；c电棍；d美音
    private int audioReturn;// 语音：是否开启耳返（0：开启；1：不开启）
    private String audioMode;// 语音主播模式: r脱口秀；g会议模式
}
