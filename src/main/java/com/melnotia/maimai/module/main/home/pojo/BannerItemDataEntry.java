/*
 * Serializable record for one banner item, holding an image URL and an integer type code that
 * marks it as normal or ad. buildBannerNormal creates a type-1 entry whose link goes into a
 * BannerItemNormal, and isBannerNormal and isBannerAd test the stored code.
 */
package com.melnotia.maimai.module.main.home.pojo;

import java.io.Serializable;

public class BannerItemDataEntry implements Serializable {

    /**
     * These are the only codes the two is-methods check; a default-constructed entry keeps
     * typeBanner 0, so both methods return false for it.
     */
    private static final int Type_Normal = 1;
    private static final int Type_Ad = 2;
    
    private int typeBanner;

    private String imageUrl;

    private BannerItemNormal bannerItemNormal;

    /**
     * buildBannerNormal does not fill this field, so it stays null until setDefaultGoUrlp is
     * called.
     */
    private String defaultGoUrlp;

    /**
     * goUrlp is stored inside the BannerItemNormal, not in defaultGoUrlp.
     */
    public static BannerItemDataEntry buildBannerNormal(String imageUrl, String goUrlp) {

        BannerItemDataEntry bannerItemDataEntry = new BannerItemDataEntry();
        bannerItemDataEntry.setTypeBanner(Type_Normal);

        bannerItemDataEntry.setBannerItemNormal(new BannerItemNormal(goUrlp));
        bannerItemDataEntry.setImageUrl(imageUrl);

        return bannerItemDataEntry;
    }

    public BannerItemNormal getBannerItemNormal() {
        return bannerItemNormal;
    }

    public String getDefaultGoUrlp() {
        return defaultGoUrlp;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getTypeBanner() {
        return typeBanner;
    }

    public boolean isBannerAd() {
        return typeBanner == Type_Ad;
    }

    public boolean isBannerNormal() {
        return typeBanner == Type_Normal;
    }

    public void setBannerItemNormal(BannerItemNormal bannerItemNormal) {
        this.bannerItemNormal = bannerItemNormal;
    }

    public void setDefaultGoUrlp(String defaultGoUrlp) {
        this.defaultGoUrlp = defaultGoUrlp;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setTypeBanner(int typeBanner) {
        this.typeBanner = typeBanner;
    }
}
