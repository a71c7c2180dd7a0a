/*
 * Keeps the room generalize config as JSON in the cacheRemoteConfig preferences. refresh requests
 * the config from the server, and on success saveEntry stores the JSON and posts a
 * RoomGeneralizeEvent. Listeners can then call getRoomGeneralizeList, which parses the stored
 * string afresh on each call and keeps no in-memory copy.
 */
package com.melnotia.maimai.q.remoteconfig;

import com.blankj.utilcode.util.SPUtils;
import com.melnotia.log.Logger;
import com.melnotia.maimai.base.BaseException;
import com.melnotia.maimai.base.ResponseObserver;
import com.melnotia.maimai.bus.EventBusHelper;
import com.melnotia.maimai.event.RoomGeneralizeEvent;
import com.melnotia.maimai.net.http.HttpResponse;
import com.melnotia.maimai.net.http.MaiMaiAgent;
import com.melnotia.maimai.net.model.room.RoomGeneralizeEntry;
import com.melnotia.maimai.net.model.room.RoomGeneralizeItemInfo;
import com.melnotia.maimai.utils.GsonUtils;
import com.melnotia.maimai.utils.StringUtils;

import java.util.List;

public class RemoteConfigHelper {
    private static final String TAG = "RemoteConfigHelper";
    private RemoteConfigHelper() {
    }
    private static final String CACHE_NAME = "cacheRemoteConfig";
    private static final String KEY_ROOM_GENERALIZE = "keyRoomGeneralize";


    /**
     * Nothing is stored and no event is sent when the entry is null or serializes to an empty
     * string, so listeners hear only about successful writes.
     */
    private static void saveEntry(RoomGeneralizeEntry entry) {
        if (entry == null) {
            return;
        }
        String data = "";
        try {
            data = GsonUtils.toJson(entry);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (StringUtils.isEmpty(data)) {
            return;
        }
        getCache().put(KEY_ROOM_GENERALIZE, data);
        EventBusHelper.sendMessage(new RoomGeneralizeEvent());
    }

    public static void refresh() {
        fetchFromServer();
    }


    private static void fetchFromServer() {
        MaiMaiAgent.getInRoom().subscribeWith(new ResponseObserver<HttpResponse<RoomGeneralizeEntry>>() {
            @Override
            protected void onSuccess(HttpResponse<RoomGeneralizeEntry> httpResponse) {
                Logger.withTag("MaiMaiAgent").log("/home/list/banner/getInRoom: %s", httpResponse);
                if (httpResponse == null || httpResponse.data == null) {
                    return;
                }
                saveEntry(httpResponse.data);
            }

            // Failures are ignored, and the previously stored config stays in place.
            @Override
            protected void onFailure(BaseException e) {

            }
        });
    }

    /**
     * Returns null, never an empty list, when nothing is stored, when parsing fails, or when the
     * stored list is null or empty.
     */
    public static List<RoomGeneralizeItemInfo> getRoomGeneralizeList() {
        String content = getCache().getString(KEY_ROOM_GENERALIZE);
        if (StringUtils.isEmpty(content)) {
            return null;
        }
        RoomGeneralizeEntry entry = null;
        try {
            entry = GsonUtils.fromJson(content, RoomGeneralizeEntry.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (entry != null && entry.getList() != null && !entry.getList().isEmpty()) {
            return entry.getList();
        }
        return null;
    }

    private static SPUtils cache;

    /**
     * The preferences handle is created lazily on first use and reused on later calls.
     */
    private static SPUtils getCache() {
        if (cache == null) {
            synchronized (RemoteConfigHelper.class) {
                cache = SPUtils.getInstance(CACHE_NAME);
            }
        }
        return cache;
    }
}
