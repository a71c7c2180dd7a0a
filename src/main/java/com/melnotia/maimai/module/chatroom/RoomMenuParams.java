/*
 * Defines the integer action ids for the room menu and builds labelled CircleItem entries that
 * carry those ids, so a click handler can switch on the id instead of the text.
 */
package com.melnotia.maimai.module.chatroom;

import com.mika.alo.R;
import com.mylhyl.circledialog.params.CircleItem;
import com.melnotia.maimai.common.util.ResourceUtils;

/**
 * Factory methods that pair a localized string with one of the action ids below. Every call builds
 * a new CircleItem.
 */
public class RoomMenuParams {

    /**
     * The ids are distinct values from 1 to 10. ACTION_4 and ACTION_7 have no builder in this
     * class.
     */
    public static final int EDIT_ROOM_THEME = 1;
    public static final int UNLOCK = 2;
    public static final int LOCK = 3;
    public static final int ACTION_4 = 4;
    public static final int EXIT = 5;
    public static final int REPORT = 6;
    public static final int ACTION_7 = 7;
    public static final int CLEAR_HEART = 8;
    public static final int SUB_ROOM = 9;
    public static final int ONE_KEY_CLEAR = 10;

    public static CircleItem oneKeyClear() {
        return new CircleItem(ResourceUtils.getString(R.string.one_key_clear), ONE_KEY_CLEAR);
    }

    public static CircleItem clearHeart() {
        // clearHeart and exit are the only builders that pass the third argument, 0xFFF73232,
        // which sets them apart from the other items.
        return new CircleItem(ResourceUtils.getString(R.string.room_clear_heart), CLEAR_HEART, 0xFFF73232);
    }

    public static CircleItem editRoomTheme() {
        return new CircleItem(ResourceUtils.getString(R.string.edit_room_theme), EDIT_ROOM_THEME);
    }

    public static CircleItem exit() {
        return new CircleItem(ResourceUtils.getString(R.string.exit), EXIT, 0xFFF73232);
    }

    public static CircleItem lock() {
        return new CircleItem(ResourceUtils.getString(R.string.lock), LOCK);
    }

    public static CircleItem report() {
        return new CircleItem(ResourceUtils.getString(R.string.report), REPORT);
    }

    public static CircleItem subRoom() {
        return new CircleItem(ResourceUtils.getString(R.string.sub_room), SUB_ROOM);
    }

    public static CircleItem unlock() {
        return new CircleItem(ResourceUtils.getString(R.string.Unlock), UNLOCK);
    }

}
