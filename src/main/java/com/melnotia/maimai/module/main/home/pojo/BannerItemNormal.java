package com.melnotia.maimai.module.main.home.pojo;

import java.io.Serializable;

/**
 * A normal (non-ad) banner: the address it opens.
 */
public class BannerItemNormal implements Serializable {

    private String goUrl;

    public BannerItemNormal(String goUrl) {
        this.goUrl = goUrl;
    }

    public String getGoUrl() {
        return goUrl;
    }
}
