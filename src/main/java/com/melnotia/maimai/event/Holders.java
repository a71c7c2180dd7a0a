/*
 * Groups small static nested carrier types. RoomLockNotifyHolder wraps one RoomLockNotify, and
 * LongIntPair and StringLongIntTriple bundle a long and an int, with the triple adding a String.
 * The remaining classes have no members, so only their type tells them apart. All fields are
 * public and mutable.
 */
package com.melnotia.maimai.event;

import com.melnotia.maimai.net.model.jce.RoomLockNotify;

/**
 * 事件存储
 */
public class Holders {
    public static class RoomLockNotifyHolder {

        public RoomLockNotify roomLockNotify;

        public RoomLockNotifyHolder(final RoomLockNotify roomLockNotify) {
            this.roomLockNotify = roomLockNotify;
        }
    }

    /**
     * No fields: an instance of this class or of any empty class below carries no data and is told
     * apart only by its class.
     */
    public static class EmptyHolderD {
    }

    public static class EmptyHolderG {
    }

    public static class EditDialogHolder {
    }

    public static class SoundDialogHolder {
    }

    public static class GameTeamDialogHolder {
    }

    public static class FloatPermissionHolder {
    }

    public static class BroadcastClickEvent {
    }

    public static class RecordPermissionGranted {
    }

    public static class RecordPermissionDenied {
    }

    public static class StringLongIntTriple {
        public String text;
        public long longValue;
        public int intValue;

        public StringLongIntTriple(final String text, final long longValue, final int intValue) {
            this.text = text;
            this.longValue = longValue;
            this.intValue = intValue;
        }
    }

    public static class LongIntPair {
        public long longValue;
        public int intValue;

        public LongIntPair(final long longValue, final int intValue) {
            this.longValue = longValue;
            this.intValue = intValue;
        }
    }
}
