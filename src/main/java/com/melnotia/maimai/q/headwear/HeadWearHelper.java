/*
 * Provides headwear configuration from a static in-memory entry. That entry is filled on demand
 * from a JSON string in the cacheHeadWear preferences and, when that yields nothing, from the
 * bundled headwear.config asset. updateFromServer fetches a new entry and writes its JSON to
 * preferences on a worker thread, but it does not replace the in-memory entry, so the new data is
 * only seen after getHeadWearEntry(true) rereads preferences. getHeadWearList and getHeadWearItem
 * both read through the in-memory entry.
 */
package com.melnotia.maimai.q.headwear;

import android.support.annotation.WorkerThread;

import com.blankj.utilcode.util.Utils;
import com.blankj.utilcode.util.SPUtils;
import com.melnotia.log.Logger;
import com.melnotia.maimai.base.BaseException;
import com.melnotia.maimai.base.ResponseObserver;
import com.melnotia.maimai.net.http.HttpResponse;
import com.melnotia.maimai.net.http.MaiMaiAgent;
import com.melnotia.maimai.net.model.headwear.HeadWearEntry;
import com.melnotia.maimai.net.model.headwear.HeadWearItemInfo;
import com.melnotia.maimai.utils.GsonUtils;
import com.melnotia.maimai.utils.StringUtils;
import com.melnotia.maimai.utils.ThreadUtils2;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class HeadWearHelper {

    private static final String TAG = "HeadWearHelper";


    private static final String CACHE_NAME = "cacheHeadWear";
    private static final String KEY_CACHE_DATA = "CacheKeyData";

    private HeadWearHelper() {
    }

    /**
     * Returns an empty list when neither preferences nor the asset produce an entry; otherwise it
     * returns the entry's own heads list.
     */
    public static List<HeadWearItemInfo> getHeadWearList() {
        List<HeadWearItemInfo> result = new ArrayList<>();
        if (cachedEntry == null) {
            getHeadWearEntry(false);
        }
        HeadWearEntry entry = cachedEntry;
        if (entry != null) {
            result = entry.getHeads();
        }
        return result;
    }

    private static HeadWearEntry loadFromCache() {
        String buffer = getCache().getString(KEY_CACHE_DATA, "");
        try {
            // If parsing throws, cachedEntry keeps whatever it held before instead of being
            // cleared, and the asset fallback then runs only if that earlier value was null.
            cachedEntry = GsonUtils.fromJson(buffer, HeadWearEntry.class);
        } catch (Exception e) {
            // ignore
        }
        // nothing usable in the cache: fall back to the bundled config
        if (cachedEntry == null) {
            loadFromAssets();
        }
        return cachedEntry;
    }

    private static HeadWearEntry loadFromAssets() {
        try {
            InputStream is = Utils.getApp().getAssets().open("headwear.config");
            int lenght = is.available();
            byte[] buffer = new byte[lenght];
            is.read(buffer);
            is.close();
            String data = new String(buffer);
            Logger.withTag(TAG).log("loadHeadWearFromHasCode data:%s", data);
            cachedEntry = GsonUtils.fromJson(data, HeadWearEntry.class);
            Logger.withTag(TAG).log("loadHeadWearFromHasCode headWear:%s", data);
        } catch (Exception e) {
            // Any failure is only logged and cachedEntry is left unchanged, so the caller gets
            // whatever value was already there, possibly null.
            Logger.withTag(TAG).log("loadHeadWearFromHasCode error:" + e.getMessage());
        }
        return cachedEntry;
    }


    public static void updateFromServer() {
        MaiMaiAgent.getHomeWareConfig().subscribeWith(new ResponseObserver<HttpResponse<HeadWearEntry>>() {
            @Override
            protected void onFailure(BaseException e) {
                Logger.withTag(TAG).log("updateSeverConfig error:" + e.getMessage());
            }

            @Override
            protected void onSuccess(final HttpResponse<HeadWearEntry> headWearEntryHttpResponse) {
                Logger.withTag("MaiMaiAgent").log("/wallet/headFrame/listConf: %s", headWearEntryHttpResponse);
                Logger.withTag(TAG).log("updateSeverConfig success");
                // A missing response or missing data is dropped, so the stored preferences keep
                // the previous config.
                if (headWearEntryHttpResponse == null || headWearEntryHttpResponse.data == null) {
                    return;
                }
                final HeadWearEntry entry = headWearEntryHttpResponse.data;
                ThreadUtils2.runOnWorkerThread(new Runnable() {
                    @Override
                    public void run() {
                        // Holding the class lock keeps saves from overlapping responses one at a
                        // time.
                        synchronized (HeadWearHelper.class) {
                            saveEntry(entry);
                        }
                    }
                });
            }

        });
    }

    /**
     * Scans the list in order and returns the first item whose id matches, or null when none
     * matches or the list is empty.
     */
    public static HeadWearItemInfo getHeadWearItem(long id) {
        List<HeadWearItemInfo> infoList = getHeadWearList();
        if (infoList != null && !infoList.isEmpty()) {
            for (HeadWearItemInfo info : infoList) {
                if (info.getId() == id) {
                    return info;
                }
            }
        }
        return null;
    }

    /**
     * Shared by every lookup and overwritten by both loaders; null means nothing has been loaded
     * yet or every source failed.
     */
    private static HeadWearEntry cachedEntry;

    public static HeadWearEntry getHeadWearEntry(boolean onlyFetchCache) {
        HeadWearEntry entry = cachedEntry;
        // Passing onlyFetchCache as true skips the in-memory entry and rereads preferences, for
        // example to pick up JSON just saved by updateFromServer.
        if (entry != null && !onlyFetchCache) {
            return entry;
        }
        return loadFromCache();
    }

    @WorkerThread
    private static void saveEntry(HeadWearEntry entry) {
        Logger.withTag(TAG).log("saveHeadWear");
        if (entry == null) {
            Logger.withTag(TAG).log("saveHeadWear null");
            return;
        }
        String data = "";
        try {
            data = GsonUtils.toJson(entry);
        } catch (Exception ignore) {
        }
        // An empty result is only logged; the empty string is still stored, replacing the
        // previously cached JSON.
        if (StringUtils.isEmpty(data)) {
            Logger.withTag(TAG).log("saveHeadWear data empty");
        } else {
            Logger.withTag(TAG).log("saveHeadWear data:%s", data);

        }
        getCache().put(KEY_CACHE_DATA, data);
    }

    private static SPUtils cache;

    private static SPUtils getCache() {
        if (cache == null) {
            cache = SPUtils.getInstance(CACHE_NAME);
        }
        return cache;
    }
}
