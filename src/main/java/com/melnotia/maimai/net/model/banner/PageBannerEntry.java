package com.melnotia.maimai.net.model.banner;

import java.io.Serializable;
import java.util.List;

/**
 * The banners of one page, as the server sends them and as they are cached.
 */
public class PageBannerEntry implements Serializable {

    private List<PageBannerItem> bannerList;

    public List<PageBannerItem> getBannerList() {
        return bannerList;
    }

    public void setBannerList(List<PageBannerItem> bannerList) {
        this.bannerList = bannerList;
    }
}
