/*
 * Five charm tiers; charmLevel_None is declared first, so its ordinal is zero.
 */
package com.melnotia.maimai.utils.roomManager.pojo;

/**
 * 魅力等级的档位，由 {@link UserLevelInfo.UserLevelFactory} 按等级数值换算
 */
public enum ECharmLevel {
    charmLevel_None,
    charmLevel_AiXin,
    charmLevel_ShuiDi,
    charmLevel_SiYeCao,
    charmLevel_ZuanShi
}
