/*
 * Static helpers for the room screens, centered on a disk cache for the home room list. Each list
 * is stored as JSON in the cache named cacheHomeRoomList under the key cacheKeyRoomList_<type>.
 * saveRoomListEntry writes it and loadRoomListEntry reads it back, and both are synchronized on
 * the class. The other helpers remove voice files from the default disk cache, collect id sets
 * from message lists, test whether a screen point lies in a view, and vibrate.
 */
package com.melnotia.maimai.utils;

import android.content.Context;
import android.os.Vibrator;
import android.view.View;

import com.blankj.utilcode.util.Utils;
import com.blankj.utilcode.util.CacheDiskUtils;
import com.melnotia.maimai.net.model.faq.FaqChatItem;
import com.melnotia.maimai.net.model.home.HomeRoomListEntry;
import com.melnotia.maimai.net.model.systemmsg.SystemMsg;
import com.melnotia.maimai.net.model.systemmsg.SystemMsgItem;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * 聊天室cache工具类
 */
public class RoomCacheUtils {

    public static final String CACHE_NAME_HOME_ROOM_LIST = "cacheHomeRoomList";
    public static final String CACHE_KEY_ROOM_LIST = "cacheKeyRoomList";

    /**
     * Uses a fixed English locale, so any month or day names in the pattern stay English whatever
     * the app language.
     */
    public static final DateFormat dateFormat = new SimpleDateFormat(TimeUtils.DATE_DMY, Locale.ENGLISH);

    private RoomCacheUtils() {

    }


    /**
     * 获取当日日期
     *
     * @return 日期字符串
     */
    public static String getCurrentDateString() {
        return TimeUtils.formatDate(
                TimeUtils.getNowDate(),
                dateFormat);
    }

    /**
     * 房间列表缓存KEY
     */
    public static String getRoomListKey(int roomType) {
        // Example: roomType 3 gives "cacheKeyRoomList_3". Locale.ENGLISH keeps ASCII digits even
        // when the default locale is Arabic.
        return String.format(Locale.ENGLISH, "%s_%d", CACHE_KEY_ROOM_LIST, roomType);
    }

    /**
     * 清除聊天室一些缓存
     */
    public static void clearRoomCache() {
        // The configured gift voice value is itself the cache key; an empty value means there is
        // nothing to remove.
        if (StringUtils.isEmpty(AppConfigUtils.getGiftVoice())) {
            return;
        }
        CacheDiskUtils.getInstance().remove(AppConfigUtils.getGiftVoice());
    }

    /**
     * 清除聊天室一些缓存
     */
    public static void clearChatCache() {
        if (StringUtils.isEmpty(AppConfigUtils.getMoneyVoice())) {
            return;
        }
        CacheDiskUtils.getInstance().remove(AppConfigUtils.getMoneyVoice());
    }

    /**
     * 获取房间列表的缓存KEY
     *
     * @param entry 房间列表
     */
    public static String getRoomListKey(HomeRoomListEntry entry) {
        // A null entry gives "", which saveRoomListEntry treats as nothing to save.
        if (entry == null) {
            return "";
        }
        return getRoomListKey(entry.getType());
    }

    /**
     * 保存房间列表
     *
     * @param entry 需要保存到本地的房间列表
     */
    public static synchronized void saveRoomListEntry(HomeRoomListEntry entry) {
        if (entry == null) {
            return;
        }
        String key = getRoomListKey(entry);
        if (StringUtils.isEmpty(key)) {
            return;
        }
        String value = "";
        try {
            value = GsonUtils.toJson(entry);
        } catch (Exception e) {

        }
        // A serialization failure or empty JSON writes nothing, so any earlier cached list for
        // this type stays.
        if (StringUtils.isEmpty(value)) {
            return;
        }
        // A named cache instance, kept apart from the default instance that the clear methods use.
        CacheDiskUtils.getInstance(CACHE_NAME_HOME_ROOM_LIST).put(key, value);
    }

    /**
     * 加载房间列表
     */
    public static synchronized HomeRoomListEntry loadRoomListEntry(int roomType) {
        String key = getRoomListKey(roomType);
        if (StringUtils.isEmpty(key)) {
            return null;
        }
        String value = CacheDiskUtils.getInstance(CACHE_NAME_HOME_ROOM_LIST)
                .getString(key, "");
        // A missing key and an unparseable value both end up returning null.
        if (StringUtils.isEmpty(value)) {
            return null;
        }
        HomeRoomListEntry entry = null;
        try {
            entry = GsonUtils.fromJson(value, HomeRoomListEntry.class);
        } catch (Exception e) {

        }
        return entry;
    }

    /**
     * 收集系统通知使用到的用户ID
     *
     * @param msgList 系统消息列表
     */
    public static Set<String> collectReceiveIds(List<SystemMsg> msgList) {
        Set<String> userIds = new HashSet<>();
        if (msgList != null) {
            for (SystemMsg msg : msgList) {
                for (SystemMsgItem msgItem : msg.getList()) {
                    // Each receive id is turned into a String, and the set merges duplicates; a
                    // null list gives an empty set.
                    userIds.add(msgItem.getReceiveId() + "");
                }
            }
        }
        return userIds;
    }

    /**
     * 判断Point在View中
     *
     * @param view 要判断的View
     * @param x    水平坐标
     * @param y    垂直坐标
     * @return true如果在View中
     */
    public static boolean isPointInView(View view, int x, int y) {
        if (view == null) {
            return false;
        }
        int[] location = new int[2];
        // Screen coordinates, so x and y must be screen coordinates too. Edges are inclusive: a
        // view at left 100 with measured width 50 accepts x from 100 to 150.
        view.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        int right = left + view.getMeasuredWidth();
        int bottom = top + view.getMeasuredHeight();
        return y >= top && y <= bottom && x >= left && x <= right;
    }


    /**
     * 震动
     */
    public static void vibrate(long milliseconds) {
        try {
            // Uses the application context. Any exception here, such as a missing vibrate
            // permission, is swallowed and nothing happens.
            Vibrator vibrator = (Vibrator) Utils.getApp().getSystemService(
                    Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.vibrate(milliseconds);
            }
        } catch (Exception e) {

        }
    }


    /**
     * 收集FAQ聊天中sender为2的消息ID
     *
     * @param msgList FAQ聊天消息列表
     */
    public static Set<String> collectUserIds(List<FaqChatItem> msgList) {
        Set<String> userIds = new HashSet<>();
        if (msgList != null) {
            for (FaqChatItem msg : msgList) {
                // Only messages with sender 2 are included, and it is their message id that is
                // collected.
                if (msg.sender == 2)
                    userIds.add(msg.id + "");
            }
        }
        return userIds;
    }


}
