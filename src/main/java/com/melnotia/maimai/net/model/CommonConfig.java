/*
 * Serializable bundle of shared settings: broadcast and domain flags as "0"/"1" strings, mic-leave
 * options, gift and money voice strings, a voice-prompt switch and a list of ranking tabs. Every
 * field except rankingList is exposed only through a getter. Fields that are not set from outside
 * keep the initial values declared here.
 */
package com.melnotia.maimai.net.model;

import java.io.Serializable;
import java.util.List;

/**
 * doGetDomainConfig:是否后台下发配置
 * isDirectBroadcast:是否要播报
 */
public class CommonConfig implements Serializable {
    /**
     * Starts as "1". It has no getter, so the only place it is read in this class is toString.
     */
    private String doGetDomainConfig = "1";

    public int getAudioChange() {
        return audioChange;
    }

    public String getGiftVoice() {
        return giftVoice;
    }

    public String getIsDirectBroadcast() {
        return isDirectBroadcast;
    }

    public int getLeaveMic() {
        return leaveMic;
    }

    public List<String> getLeaveMicExclude() {
        return leaveMicExclude;
    }

    public String getMoneyVoice() {
        return moneyVoice;
    }

    /**
     * Flags here are strings ("0" by default), while leaveMic and audioChange are ints that
     * default to 1.
     */
    private String isDirectBroadcast = "0";
    private List<String> leaveMicExclude;
    private int leaveMic = 1;
    private String giftVoice;
    private String moneyVoice;
    private int audioChange = 1;//0 关闭语音提示 1：打开语音提示

    /**
     * The only field with a setter; every other field keeps its initial value unless it is written
     * from outside the shown methods.
     */
    private List<RankTab> rankingList;

    public List<RankTab> getRankingList() {
        return rankingList;
    }

    public void setRankingList(List<RankTab> rankingList) {
        this.rankingList = rankingList;
    }

    @Override
    public String toString() {
        // Output covers the flags, the mic fields, audioChange and rankingList; giftVoice and
        // moneyVoice are not printed.
        return "CommonConfig{" +
                ", doGetDomainConfig='" + doGetDomainConfig + '\'' +
                ", isDirectBroadcast='" + isDirectBroadcast + '\'' +
                ", leaveMic=" + leaveMic +
                ", leaveMicExclude=" + leaveMicExclude +
                ", audioChange=" + audioChange +
                ", rankingList=" + rankingList +
                '}';
    }
}
