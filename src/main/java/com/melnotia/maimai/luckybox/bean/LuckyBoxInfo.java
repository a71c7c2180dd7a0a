package com.melnotia.maimai.luckybox.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Lucky boxes of a room, from /wallet/luckyBox/info and pushed with notify uri 10000.
 */
public class LuckyBoxInfo implements Serializable {
    private List<LuckyBoxRewardInfo> luckyBoxRewardInfoList;

    public List<LuckyBoxRewardInfo> getLuckyBoxRewardInfoList() {
        return luckyBoxRewardInfoList;
    }
}
