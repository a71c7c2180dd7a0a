package com.melnotia.maimai.net.model;

/**
 * Public fields with no accessors; numbers default to 0 and strings to null when absent.
 */
public class HorseInfo {
    public String androidUrl;   // 马皮资源地址
    public String effectUrl;    // 礼物动效
    public long horseId;        // 马皮id
    public String iosUrl;       // 马皮资源地址
    public int level;           // 等级
    public int mode;            // 1： skyHorse 金叉 2：popupHorse 小人弹窗
    public long money;          // 可领取这个马皮所需要pal币
    public String name;         // 资源名
    public String toUrl;        // 马皮资源地址
    public int validDay;        // 有效天数
}
