/*
 * Holds the lottery state that the info and run endpoints return: balances, hammer count and
 * price, the gifts list and the help text. FrenzyEggManager passes a Hummer into the help, gift,
 * result and BugHammerDialogFragment dialogs.
 */
package com.melnotia.maimai.lottery.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Serializing a Hummer also serializes the gifts list, so both the list implementation set through
 * setGifts and its GiftsItem elements must be Serializable.
 */
public class Hummer implements Serializable {

    /**
     * 数字货币
     */
    private long mcoin;

    private long luckyCoin;

    /**
     * 幸运包
     */
    private long luckyBag;

    /**
     * 锤子
     */
    private int hammer;

    /**
     * 锤子价格
     */
    private long hammerPrice;

    /**
     * 锤子抽奖获取的礼物列表
     */
    private List<GiftsItem> gifts;

    /**
     * 玩法说明
     */
    private String helpText;

    /**
     * Returns null when the response had no gifts list, so callers must check before iterating.
     */
    public List<GiftsItem> getGifts() {
        return gifts;
    }

    public int getHammer() {
        return hammer;
    }

    public long getHammerPrice() {
        return hammerPrice;
    }

    public String getHelpText() {
        return helpText;
    }

    public long getLuckyBag() {
        return luckyBag;
    }

    public long getLuckyCoin() {
        return luckyCoin;
    }

    public long getMcoin() {
        return mcoin;
    }

    public void setGifts(List<GiftsItem> gifts) {
        this.gifts = gifts;
    }

    public void setHammer(int hammer) {
        this.hammer = hammer;
    }

    public void setHammerPrice(long hammerPrice) {
        this.hammerPrice = hammerPrice;
    }

    public void setHelpText(String helpText) {
        this.helpText = helpText;
    }

    public void setLuckyBag(long luckyBag) {
        this.luckyBag = luckyBag;
    }

    public void setLuckyCoin(long luckyCoin) {
        this.luckyCoin = luckyCoin;
    }

    public void setMcoin(long mcoin) {
        this.mcoin = mcoin;
    }

    /**
     * The gifts list is printed through the list's own toString, which calls GiftsItem.toString
     * for each element.
     */
    @Override
    public String toString() {
        return "Response{" +
                "mcoin = '" + mcoin + '\'' +
                ",luckyCoin = '" + luckyCoin + '\'' +
                ",luckyBag = '" + luckyBag + '\'' +
                ",hammer = '" + hammer + '\'' +
                ",hammerPrice = '" + hammerPrice + '\'' +
                ",gifts = '" + gifts + '\'' +
                '}';
    }

}
