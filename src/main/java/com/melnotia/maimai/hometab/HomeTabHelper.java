/*
 * Supplies the home screen's tab list from one of three sources: a JSON copy in SharedPreferences,
 * the bundled asset homeTab.config, or two built-in tabs. initTabList fills the volatile
 * entryCache from those sources in that order, and getTabList reads through it. getTabInfos
 * flattens the non-null tabs into the static tabCache list. fetchTabList asks the server for the
 * list and only writes the returned JSON back to preferences. The in-memory caches therefore keep
 * the old list until a forced reload runs.
 */
package com.melnotia.maimai.hometab;

import com.blankj.utilcode.util.Utils;
import com.blankj.utilcode.util.SPUtils;
import com.mika.alo.R;
import com.melnotia.log.Logger;
import com.melnotia.maimai.base.BaseApplication;
import com.melnotia.maimai.base.BaseException;
import com.melnotia.maimai.base.ResponseObserver;
import com.melnotia.maimai.net.http.HttpResponse;
import com.melnotia.maimai.net.http.MaiMaiAgent;
import com.melnotia.maimai.net.model.hometab.HomeTabInfo;
import com.melnotia.maimai.net.model.hometab.HomeTabListEntry;
import com.melnotia.maimai.utils.GsonUtils;
import com.melnotia.maimai.utils.StringUtils;

import io.reactivex.annotations.NonNull;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 构建首页展示Tab
 */
public class HomeTabHelper {

    private static final String TAG = "HomeTabHelper";

    /**
     * CACHE_NAME selects the SPUtils preferences file, and CACHE_KEY selects the entry inside it
     * that holds the serialized HomeTabListEntry JSON.
     */
    private static final String CACHE_NAME = "cacheNameHomeTab";

    private static final String CACHE_KEY = "cacheKeyHomeTab";

    /**
     * Null-free flat copy of the tabs, built lazily by loadTabInfos. It is cleared and refilled in
     * place rather than replaced.
     */
    private static List<HomeTabInfo> tabCache;

    /**
     * volatile, so the unlocked fast-path read in initTabList sees an entry fully published by a
     * thread that assigned it inside the synchronized block.
     */
    private static volatile HomeTabListEntry entryCache;

    private HomeTabHelper() {
    }

    /**
     * 构建首页Tab
     */
    private static HomeTabListEntry loadTabList(final boolean compel) {
        return initTabList(compel);
    }

    /**
     * With compel false and an entry already cached, it returns at once. Otherwise it reloads
     * under the class lock. The cache is not rechecked inside the lock, so every caller that
     * reaches it does a full reload.
     */
    public static HomeTabListEntry initTabList(final boolean compel) {
        Logger.withTag(TAG).log("initTabList force:" + compel);
        if (!compel
                && entryCache != null) {
            return entryCache;
        }
        synchronized (HomeTabHelper.class) {
            HomeTabListEntry entry = readCachedTabList();
            if (entry == null) {
                // Reached when preferences hold nothing or hold JSON that failed to parse; the
                // asset is tried next, then the built-in tabs.
                entry = getDefaultTabList();
            }
            // Cached even when it came from the fallbacks, so later non-forced calls do not look
            // at preferences again until compel is true.
            entryCache = entry;
            return entry;
        }
    }

    /**
     * Builds a fresh list on each call with two tabs, hot (typeId -2) followed by newest (typeId
     * -1), both with modeLasting set. The titles are read from string resources at call time.
     */
    public static List<HomeTabInfo> createDefaultTabs() {
        List<HomeTabInfo> list = new ArrayList<>();
        HomeTabInfo hot = new HomeTabInfo();
        hot.setTitle(BaseApplication.getStringRes(R.string.hot));
        hot.setModeLasting(true);
        hot.setTypeId(-2);
        list.add(hot);
        HomeTabInfo newest = new HomeTabInfo();
        newest.setTitle(BaseApplication.getStringRes(R.string.newest));
        newest.setModeLasting(true);
        newest.setTypeId(-1);
        list.add(newest);
        return list;
    }

    private static HomeTabListEntry createDefaultEntry() {
        HomeTabListEntry entry = new HomeTabListEntry();
        entry.setTapList(createDefaultTabs());
        return entry;
    }

    /**
     * 获取Tab数据
     */
    public static List<HomeTabInfo> getTabInfos() {
        return loadTabInfos(false);
    }

    public static HomeTabListEntry getTabList() {
        // Passes false, so once entryCache is set this returns that same object without touching
        // preferences.
        return loadTabList(false);
    }

    /**
     * 更新首页Tab
     */
    public static void fetchTabList() {
        // The request is asynchronous. Its result reaches only preferences, and neither entryCache
        // nor tabCache is updated here.
        MaiMaiAgent.getHomeTabList()
                .subscribeWith(new ResponseObserver<HttpResponse<HomeTabListEntry>>() {
                    @Override
                    protected void onSuccess(HttpResponse<HomeTabListEntry> response) {
                        Logger.withTag("MaiMaiAgent").log("/home/list/tap/list: %s", response);
                        // A null response or null data leaves the stored JSON as it was.
                        if (response != null && response.data != null) {
                            HomeTabListEntry homeTabListEntry = response.data;

                            writeCachedTabList(homeTabListEntry);
                        }
                    }

                    @Override
                    protected void onFailure(BaseException e) {

                    }
                });
    }

    /**
     * 构造tab缓存
     */
    private static List<HomeTabInfo> loadTabInfos(boolean compel) {
        // A non-empty tabCache is returned as is. Callers get the same list object each time, so
        // an in-place rebuild later changes what they hold.
        if (!compel && tabCache != null && !tabCache.isEmpty()) {
            return tabCache;
        }
        if (tabCache == null) {
            tabCache = new ArrayList<>();
        }
        // Cleared rather than reallocated, so lists handed out earlier see the rebuilt contents.
        tabCache.clear();
        // getTabList takes the non-forced path, so even with compel true this reuses entryCache
        // instead of rereading preferences.
        final HomeTabListEntry homeTabListEntry = getTabList();
        if (homeTabListEntry != null && homeTabListEntry.getTapList() != null) {
            for (final HomeTabInfo info : homeTabListEntry.getTapList()) {
                if (info == null) {
                    continue;
                }
                tabCache.add(info);
                Logger.withTag(TAG).warn("getHomeTabInfos name:%s, mode:%d, endTime:%d, curTime:%d",
                        info.getTitle(), info.getMode(), info.getEndTime(), System.currentTimeMillis());
            }
        }
        // An entry with a null or empty tapList, or with only null tabs, ends here. The two
        // built-in tabs are then added, so the returned list is never empty.
        if (tabCache.isEmpty()) {
            tabCache.addAll(createDefaultTabs());
        }
        return tabCache;
    }

    /**
     * 读取缓存
     */
    private static HomeTabListEntry readCachedTabList() {
        // A missing key yields the default "", so an absent entry and an empty stored value are
        // handled as the same case.
        final String data = SPUtils.getInstance(CACHE_NAME).getString(CACHE_KEY, "");
        if (StringUtils.isEmpty(data)) {
            return null;
        }
        Logger.withTag(TAG).log("getCacheHomeTabList data:%s", data);
        HomeTabListEntry detail = null;
        // A parse exception is swallowed and leaves detail null, which makes initTabList fall back
        // to the asset or the defaults.
        try {
            detail = GsonUtils.fromJson(data, HomeTabListEntry.class);
        } catch (Exception e) {
        }
        return detail;
    }

    /**
     * 写入到缓存
     */
    private static void writeCachedTabList(@NonNull HomeTabListEntry response) {
        String data = "";
        // If serialization throws, data stays empty; the empty check below then skips the write,
        // so the previous cached JSON survives.
        try {
            data = GsonUtils.toJson(response);
        } catch (Exception e) {
        }

        if (StringUtils.isEmpty(data)) {
            return;
        }
        SPUtils.getInstance(CACHE_NAME).put(CACHE_KEY, data);
    }

    /**
     * 获取默认配置
     */
    private static HomeTabListEntry getDefaultTabList() {
        Logger.withTag(TAG).log("getDefaultHomeTabList");
        // 从asset读取默认配置
        HomeTabListEntry assetEntry = readAssetTabList();
        if (assetEntry != null) {
            return assetEntry;
        }
        // 读取asset不成功，使用默认值
        return createDefaultEntry();
    }

    /**
     * 读取assets里的默认Tab配置
     */
    private static HomeTabListEntry readAssetTabList() {
        HomeTabListEntry homeTabListEntry = null;
        InputStream is;
        try {
            is = Utils.getApp().getAssets().open("homeTab.config");
            int available = is.available();
            byte[] bytes = new byte[available];
            is.read(bytes);
            is.close();
            String data = new String(bytes);
            Logger.withTag(TAG).log("getAssertConfigTabList data:%s", data);
            homeTabListEntry = GsonUtils.fromJson(data, HomeTabListEntry.class);
            Logger.withTag(TAG).log("getAssertConfigTabList homeTabListEntry:", homeTabListEntry);
        } catch (Exception e) {
            Logger.withTag(TAG).log("error:" + e.getMessage());
        }
        return homeTabListEntry;
    }
}
