/*
 * Turns a numeric rich level and charm level into display data: a tier enum, a star count within
 * the tier, an icon, a color and, for higher rich tiers, an entrance background drawable. Every
 * factory method goes through create, which stores the raw values and lets applyLevels fill in the
 * rest from fixed ranges. A level of zero or below maps to the None tier.
 */
package com.melnotia.maimai.utils.roomManager.pojo;

import com.melnotia.maimai.net.model.jce.RoomUserInfo;

import tv.master.common.R;

/**
 * 包含用户等级信息的包装类
 */

public class UserLevelInfo {
    /**
     * 贵族等级
     */
    public int richLevelValue;
    /**
     * 贵族等级
     */
    public ERichLevel richLevel;
    /**
     * 贵族等级在当前档位中的星级
     */
    public int richLevelStar;
    /**
     * 贵族等级的图标
     */
    public int richLevelIcon;
    /**
     * 贵族等级进出场背景
     */
    public int richLevelBackground;
    /**
     * 贵族等级颜色
     */
    public int richLevelColor;

    /**
     * 魅力等级
     */
    public int charmLevelValue;
    /**
     * 魅力等级
     */
    public ECharmLevel charmLevel;
    /**
     * 魅力等级在当前档位中的星级
     */
    public int charmLevelStar;
    /**
     * 魅力等级的图标
     */
    public int charmLevelIcon;
    /**
     * 魅力等级颜色
     */
    public int charmLevelColor;

    /**
     * Instances built with new instead of these methods keep zero or null in every derived field.
     */
    public static class UserLevelFactory {
        /**
         * Reads iRichLevel and iCharmLevel from the room user info; a null info throws
         * NullPointerException.
         */
        public static UserLevelInfo fromUserInfo(RoomUserInfo info) {
            return create(info.iRichLevel, info.iCharmLevel);
        }

        /**
         * The charm level is passed as 0, so the charm fields come out as charmLevel_None with
         * icon and color 0.
         */
        public static UserLevelInfo fromRichLevel(int richLevel) {
            return create(richLevel, 0);
        }

        /**
         * Rich level 0 gives richLevel_None, yet still with the richlevel_1 icon and R.color.fu.
         */
        public static UserLevelInfo fromCharmLevel(int charmLevel) {
            return create(0, charmLevel);
        }

        public static UserLevelInfo create(int richLevel, int charmLevel) {
            UserLevelInfo info = new UserLevelInfo();
            info.richLevelValue = richLevel;
            info.charmLevelValue = charmLevel;
            applyLevels(info);
            return info;
        }

        /**
         * Each branch sets every rich field, and later every charm field, so no earlier value
         * survives. The ranges are contiguous and are checked in ascending order.
         */
        private static void applyLevels(UserLevelInfo source) {
            int richLevel = source.richLevelValue;
            int charmLevel = source.charmLevelValue;

            // The star count is the position inside the tier: the level minus the last level of
            // the tier below. For example, level 6 falls in 5 to 7 and gives 6 - 4 = 2 stars.
            if (richLevel >= 1 && richLevel <= 2) {
                source.richLevel = ERichLevel.richLevel_Fu;
                source.richLevelIcon = R.drawable.richlevel_1;
                source.richLevelBackground = 0;
                source.richLevelColor = R.color.fu;
                source.richLevelStar = richLevel;
            } else if (richLevel >= 3 && richLevel <= 4) {
                source.richLevel = ERichLevel.richLevel_Zi;
                source.richLevelIcon = R.drawable.richlevel_3;
                source.richLevelBackground = 0;
                source.richLevelColor = R.color.zi;
                source.richLevelStar = richLevel - 2;
            } else if (richLevel >= 5 && richLevel <= 7) {
                source.richLevel = ERichLevel.richLevel_Bo;
                source.richLevelIcon = R.drawable.richlevel_5;
                source.richLevelBackground = 0;
                source.richLevelColor = R.color.bo;
                source.richLevelStar = richLevel - 4;
            } else if (richLevel >= 8 && richLevel <= 10) {
                source.richLevel = ERichLevel.richLevel_gong;
                source.richLevelIcon = R.drawable.richlevel_8;
                source.richLevelBackground = 0;
                source.richLevelColor = R.color.gong;
                source.richLevelStar = richLevel - 7;
            } else if (richLevel >= 11 && richLevel <= 13) {
                source.richLevel = ERichLevel.richLevel_Jun;
                source.richLevelIcon = R.drawable.richlevel_11;
                source.richLevelBackground = R.drawable.background_special_enter_exit_jun;
                source.richLevelColor = R.color.jun;
                source.richLevelStar = richLevel - 10;
            } else if (richLevel >= 14 && richLevel <= 19) {
                source.richLevel = ERichLevel.richLevel_Guo;
                source.richLevelIcon = R.drawable.richlevel_14;
                source.richLevelBackground = R.drawable.background_special_enter_exit_guo;
                source.richLevelColor = R.color.guo;
                source.richLevelStar = richLevel - 13;
            } else if (richLevel >= 20 && richLevel <= 23) {
                source.richLevel = ERichLevel.richLevel_Di;
                source.richLevelIcon = R.drawable.richlevel_20;
                source.richLevelBackground = R.drawable.background_special_enter_exit_di;
                source.richLevelColor = R.color.di;
                source.richLevelStar = richLevel - 19;
            } else if (richLevel >= 24 && richLevel <= 30) {
                source.richLevel = ERichLevel.richLevel_Tian;
                source.richLevelIcon = R.drawable.richlevel_24;
                source.richLevelBackground = R.drawable.background_special_enter_exit_tian;
                source.richLevelColor = R.color.tian;
                source.richLevelStar = richLevel - 23;
            } else if (richLevel >= 31 && richLevel <= 35) {
                source.richLevel = ERichLevel.richLevel_Chuang;
                source.richLevelIcon = R.drawable.richlevel_31;
                source.richLevelBackground = R.drawable.background_special_enter_exit_chuang;
                source.richLevelColor = R.color.chuang;
                source.richLevelStar = richLevel - 30;
            } else if (richLevel >= 36 && richLevel <= 40) {
                source.richLevel = ERichLevel.richLevel_Zun;
                source.richLevelIcon = R.drawable.richlevel_36;
                source.richLevelBackground = R.drawable.background_special_enter_exit_zun;
                source.richLevelColor = R.color.zun;
                source.richLevelStar = richLevel - 35;
            } else if (richLevel >= 41) {
                source.richLevel = ERichLevel.richLevel_Zun;
                source.richLevelIcon = R.drawable.richlevel_36;
                source.richLevelBackground = R.drawable.background_special_enter_exit_zun;
                source.richLevelColor = R.color.zun;
                source.richLevelStar = 5;
            } else {
                source.richLevel = ERichLevel.richLevel_None;
                source.richLevelIcon = R.drawable.richlevel_1;
                source.richLevelBackground = 0;
                source.richLevelColor = R.color.fu;
                source.richLevelStar = 0;
            }

            // Each charm tier is ten levels wide, so stars run from 1 to 10. For example, charm 27
            // gives charmLevel_AiXin with 27 - 20 = 7 stars.
            if (charmLevel >= 1 && charmLevel <= 10) {
                source.charmLevel = ECharmLevel.charmLevel_SiYeCao;
                source.charmLevelIcon = R.drawable.charmlevel_leaf;
                source.charmLevelColor = R.color.siyecao;
                source.charmLevelStar = charmLevel;
            } else if (charmLevel >= 11 && charmLevel <= 20) {
                source.charmLevel = ECharmLevel.charmLevel_ShuiDi;
                source.charmLevelIcon = R.drawable.charmlevel_water;
                source.charmLevelColor = R.color.shuidi;
                source.charmLevelStar = charmLevel - 10;
            } else if (charmLevel >= 21 && charmLevel <= 30) {
                source.charmLevel = ECharmLevel.charmLevel_AiXin;
                source.charmLevelIcon = R.drawable.charmlevel_love;
                source.charmLevelColor = R.color.aixin;
                source.charmLevelStar = charmLevel - 20;
            } else if (charmLevel >= 31 && charmLevel <= 40) {
                source.charmLevel = ECharmLevel.charmLevel_ZuanShi;
                source.charmLevelIcon = R.drawable.charmlevel_stone;
                source.charmLevelColor = R.color.zuanshi;
                source.charmLevelStar = charmLevel - 30;
            } else if (charmLevel >= 41) {
                source.charmLevel = ECharmLevel.charmLevel_ZuanShi;
                source.charmLevelIcon = R.drawable.charmlevel_stone;
                source.charmLevelColor = R.color.zuanshi;
                source.charmLevelStar = 10;
            } else {
                source.charmLevel = ECharmLevel.charmLevel_None;
                source.charmLevelIcon = 0;
                source.charmLevelColor = 0;
                source.charmLevelStar = 0;
            }
        }
    }

}
