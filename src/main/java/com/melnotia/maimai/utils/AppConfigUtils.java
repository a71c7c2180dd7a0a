/*
 * Holds the server's common configuration and a few derived flags in static fields, with stored
 * fallbacks. initRoomTitles fills the room tab titles and then starts fetchCommonConfig and the
 * advert fetch. A successful config fetch updates the in-memory copy, mirrors it into AppState on
 * a worker thread, persists the ranking tabs and stores the direct-broadcast mark. getCommonConfig
 * falls back to AppState and getRankTabs falls back to preferences, so both can answer before the
 * first fetch completes.
 */
package com.melnotia.maimai.utils;

import android.text.TextUtils;
import android.util.SparseArray;

import com.blankj.utilcode.util.Utils;
import com.google.gson.reflect.TypeToken;
import com.melnotia.log.Logger;
import com.melnotia.maimai.AppState;
import com.melnotia.maimai.base.BaseException;
import com.melnotia.maimai.base.ResponseObserver;
import com.melnotia.maimai.common.storage.client.PreferenceClient;
import com.melnotia.maimai.common.util.ResourceUtils;
import com.melnotia.maimai.net.http.HttpResponse;
import com.melnotia.maimai.net.http.MaiMaiAgent;
import com.melnotia.maimai.net.model.CommonConfig;
import com.melnotia.maimai.net.model.RankTab;

import java.util.ArrayList;
import java.util.List;

import tv.master.common.R;

public class AppConfigUtils {

    public static final int  TAB_HOT = 0;
    public static final int  TAB_RECENT = 1;
    public static final int  TAB_NEAR = 2;
    private static final String TAG = "e";

    public static final String STORAGE_GROUP = "AppConfig";
    public static final String KEY_RANK_TAB = "KEY_RANK_TAB";

    /**
     * Holds the last config received by fetchCommonConfig, or one lazily copied from AppState by
     * getCommonConfig; it stays null until either source has one.
     */
    private static CommonConfig commonConfig;
    private static SparseArray<String> homeRoomTitles = new SparseArray<>();
    private static SparseArray<String> typeRoomTitles = new SparseArray<>();

    private static String directBroadcastMark = "";

    private static void cacheCommonConfig(final CommonConfig config) {
        // The AppState write runs on a worker thread, so it lands after fetchCommonConfig has
        // already set the static field.
        ThreadUtils2.runOnWorkerThread(new Runnable() {
            @Override
            public void run() {
                AppState.commonConfig.set(config);
                Logger.withTag(TAG).warn("getCommonConfig result " + GsonUtils.toJson(config));
            }
        });
    }

    private static String getDirectBroadcastMark() {
        // Reads lazily with "0" as the default, so a mark that was never stored counts as not
        // direct broadcast.
        if (StringUtils.isEmpty(directBroadcastMark)) {
            directBroadcastMark = SpUtils.getString(Utils.getApp(), "mark_channel_isdirectbroadcast", "0");
        }
        return directBroadcastMark;
    }

    private static void fetchCommonConfig() {
        MaiMaiAgent.getCommonConfig().subscribe(new ResponseObserver<HttpResponse<CommonConfig>>() {
            @Override
            protected void onFailure(BaseException e) {
                Logger.withTag(TAG).warn("getCommonConfig  " + e.getMessage() + "  " + e.getStackTrace());
            }

            @Override
            protected void onSuccess(HttpResponse<CommonConfig> response) {
                Logger.withTag("MaiMaiAgent").log("/config/config/{version}: %s", response);
                // A success without data changes nothing, so the previously cached config, tabs
                // and mark are kept.
                if (response.data != null) {
                    commonConfig = response.data;
                    Logger.withTag(TAG).log("getCommonConfig" + commonConfig);
                    cacheCommonConfig(commonConfig);
                    saveRankTabs(commonConfig.getRankingList());

                    // Persisted through SpUtils, so isDirectBroadcast sees the server value after
                    // a restart as well.
                    setDirectBroadcastMark(commonConfig.getIsDirectBroadcast());
                }
            }
        });
    }


    public static String getGiftVoice() {
        if (getCommonConfig() == null) {
            return "";
        }
        return getCommonConfig().getGiftVoice();
    }
    public static String getMoneyVoice() {
        if (getCommonConfig() == null) {
            return "";
        }
        return getCommonConfig().getMoneyVoice();
    }


    public static List<RankTab> getRankTabs() {
        // Resolution order is the in-memory config, then the JSON saved by saveRankTabs, then an
        // empty list; the result is never null.
        if (commonConfig != null && commonConfig.getRankingList() != null) {
            return commonConfig.getRankingList();
        }
        String jsonTabs = PreferenceClient.getPref(STORAGE_GROUP, KEY_RANK_TAB, "");
        List<RankTab> tabs = null;
        if (!TextUtils.isEmpty(jsonTabs)) {
            tabs = GsonUtils.fromJson(jsonTabs, new TypeToken<List<RankTab>>(){}.getType());
        }
        if (tabs == null) {
            tabs = new ArrayList<>();
        }
        // Writes the loaded list back into the config so the next call takes the in-memory branch
        // instead of parsing JSON again.
        if (commonConfig != null) {
            commonConfig.setRankingList(tabs);
        }

        return tabs;
    }

    public static CommonConfig getCommonConfig() {
        if (commonConfig == null) {
            commonConfig = AppState.commonConfig.get();
        }

        return commonConfig;
    }

    public static void initRoomTitles() {
        // Home titles use keys 0 to 2, which match TAB_HOT, TAB_RECENT and TAB_NEAR; all titles
        // are filled before the network fetches start.
        homeRoomTitles.put(0, ResourceUtils.getString(R.string.home_room_hot));
        homeRoomTitles.put(1, ResourceUtils.getString(R.string.home_room_recent));
        homeRoomTitles.put(2, ResourceUtils.getString(R.string.room_near));
        typeRoomTitles.put(TAB_RECENT, ResourceUtils.getString(R.string.type_room_recent));
        typeRoomTitles.put(TAB_HOT, ResourceUtils.getString(R.string.type_room_hot));
        typeRoomTitles.put(TAB_NEAR, ResourceUtils.getString(R.string.room_near));
        fetchCommonConfig();
        AdvertUtils.fetchAdvertConfig();
    }


    /**
     * Requires getCommonConfig to return a config; any non-zero flag value counts as enabled.
     */
    public static boolean isAudioChangeEnabled() {
        return getCommonConfig().getAudioChange() != 0;
    }

    public static boolean isLeaveMicEnabled() {
        return getCommonConfig().getLeaveMic() != 0;
    }

    public static boolean isDirectBroadcast() {
        // Only the exact string "1" enables it; "0", an empty value and any other value return
        // false.
        return TextUtils.equals(getDirectBroadcastMark(), "1");
    }

    public static boolean isLeaveMicExcluded(long uid, long owner) {
        // Exclusions are matched as "uid-owner" strings, so uid 12 and owner 34 give "12-34"; a
        // null or empty list excludes nobody.
        String key = uid + "-" + owner;
        List<String> excludes = getCommonConfig().getLeaveMicExclude();
        return excludes != null && excludes.size() > 0 && excludes.contains(key);
    }

    public static void setDirectBroadcastMark(String newDirectBroadcastMark) {
        directBroadcastMark = newDirectBroadcastMark;
        SpUtils.putString(Utils.getApp(), "mark_channel_isdirectbroadcast", newDirectBroadcastMark);
    }

    public static void saveRankTabs(List<RankTab> tabs) {
        // A null list is saved as "", which getRankTabs treats as nothing stored.
        PreferenceClient.putPref(STORAGE_GROUP, KEY_RANK_TAB, tabs != null ? GsonUtils.toJson(tabs) : "");
    }
}
