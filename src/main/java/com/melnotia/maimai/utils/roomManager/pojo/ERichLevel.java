/*
 * Eleven rich-level tiers; richLevel_None is declared first, so its ordinal is zero and the named
 * tiers follow it.
 */
package com.melnotia.maimai.utils.roomManager.pojo;

/**
 * 贵族等级的档位，由 {@link UserLevelInfo.UserLevelFactory} 按等级数值换算
 */
public enum ERichLevel {
    richLevel_None,
    richLevel_Fu,
    richLevel_Zi,
    richLevel_Bo,
    richLevel_gong,
    richLevel_Jun,
    richLevel_Guo,
    richLevel_Di,
    richLevel_Tian,
    richLevel_Chuang,
    richLevel_Zun
}
