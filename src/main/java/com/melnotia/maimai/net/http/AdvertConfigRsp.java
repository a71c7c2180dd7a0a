/*
 * Serializable response wrapper pairing an advert config with a show flag; neither accessor looks
 * at the other field, so a true flag can arrive with a null config.
 */
package com.melnotia.maimai.net.http;

import java.io.Serializable;

public class AdvertConfigRsp implements Serializable {

    /**
     * 广告
     */
    private AdvertConfig advertConfig;
    private boolean show;

    public AdvertConfig getAdvertConfig() {
        return advertConfig;
    }

    public boolean isShow() {
        return show;
    }

    public void setAdvertConfig(AdvertConfig advertConfig) {
        this.advertConfig = advertConfig;
    }

    public void setShow(boolean show) {
        this.show = show;
    }
}
