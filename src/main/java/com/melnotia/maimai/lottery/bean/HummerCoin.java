/*
 * Result of a hammer purchase: the public fields mcoin and hammer are read directly, and both stay
 * 0 when absent.
 */
package com.melnotia.maimai.lottery.bean;

public class HummerCoin {

    /**
     * 数字币数量
     */
    public long mcoin;

    /**
     * 锤子数量
     */
    public int hammer;

    @Override
    public String toString() {
        return "HummerCoin{" +
                "mcoin=" + mcoin +
                ", hammer=" + hammer +
                '}';
    }

}
