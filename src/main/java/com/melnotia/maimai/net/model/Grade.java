/*
 * Serializable record of one grade level: its id, the money value tied to it, and a marking URL
 * with its name, all exposed through plain accessors. No rule in this class relates the fields to
 * one another.
 */
package com.melnotia.maimai.net.model;

import java.io.Serializable;

public class Grade implements Serializable {
    //     * 等级
    private int id;
    //     * 需要贵族升级花费的钻石
    private int money;
    //     * 升级对应的标识
    private String url;
    /**
     * Held beside url; this class sets and returns it without ever checking it against url.
     */
    private String urlName;

    public int getId() {
        return id;
    }

    public int getMoney() {
        return money;
    }

    public String getUrl() {
        return url;
    }

    public String getUrlName() {
        return urlName;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUrlName(String urlName) {
        this.urlName = urlName;
    }
}
