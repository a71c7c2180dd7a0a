/*
 * Holds one cache key constant, built by prefixing CacheKey_ to the tip name.
 */
package com.melnotia.maimai.utils.cachekeys;

public interface MeiZuMusicTipCacheKeys {
    /**
     * 魅族音乐提示
     */
    String MEIZU_MUSIC_TIP_KEY = "CacheKey_" + "MeiZuMusicTip";
}
