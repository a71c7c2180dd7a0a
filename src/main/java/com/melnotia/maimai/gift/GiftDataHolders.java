/*
 * Plain holder types for the gift feature, each wrapping a room user, a network notification, a
 * gift id and name, or a batch of gift ids in fields set by its constructor. The classes do not
 * refer to one another. The empty classes carry no data, so only their type can tell them apart.
 */
package com.melnotia.maimai.gift;

import com.melnotia.maimai.net.model.jce.EGameType;
import com.melnotia.maimai.net.model.jce.GameSingleRandNotify;
import com.melnotia.maimai.net.model.jce.GiftNotify;
import com.melnotia.maimai.net.model.jce.MultiGiftNotify;
import com.melnotia.maimai.net.model.jce.RoomUserInfo;

import java.util.ArrayList;

public class GiftDataHolders {

    public static class GiftIdName {
        public long giftId;
        public String giftName;

        public GiftIdName(long giftId, String giftName) {
            this.giftId = giftId;
            this.giftName = giftName;
        }
    }

    /**
     * Has no fields, so only the type of an instance carries any meaning.
     */
    public static class GiftEventMarker {
    }

    public static class GiftStatusMarker {
    }

    public static class RoomUserHolder {
        public RoomUserInfo user;

        public RoomUserHolder(RoomUserInfo user) {
            this.user = user;
        }
    }

    /**
     * The one-argument constructor leaves flagged at its Java default of false.
     */
    public static class RoomUserState {
        public RoomUserInfo user;
        public boolean flagged;

        public RoomUserState(RoomUserInfo user) {
            this.user = user;
        }

        public RoomUserState(RoomUserInfo user, boolean flagged) {
            this.user = user;
            this.flagged = flagged;
        }
    }

    /**
     * Unlike the other holders, these fields are package-private, so only code in this package can
     * read them.
     */
    public static class GameRoomInfo {
        long roomId;
        EGameType gameType;
        int seatCount;

        public GameRoomInfo(long roomId, EGameType gameType, int seatCount) {
            this.roomId = roomId;
            this.gameType = gameType;
            this.seatCount = seatCount;
        }
    }

    public static class RandNotifyHolder {
        public GameSingleRandNotify notify;

        public RandNotifyHolder(GameSingleRandNotify notify) {
            this.notify = notify;
        }
    }

    public static class MultiGiftHolder {
        public MultiGiftNotify notify;

        public MultiGiftHolder(MultiGiftNotify notify) {
            this.notify = notify;
        }
    }

    public static class GiftNotifyHolder {
        public GiftNotify notify;

        public GiftNotifyHolder(GiftNotify notify) {
            this.notify = notify;
        }
    }

    public static class GiftPlaceholder {
    }

    /**
     * The constructor takes giftIds before timestamp, unlike the field order. The list is stored
     * by reference, so later changes to it by the caller show through here.
     */
    public static class GiftSendBatch {
        public int count;
        public int index;
        public long timestamp;
        public ArrayList<Long> giftIds;

        public GiftSendBatch(int count, int index, ArrayList<Long> giftIds, long timestamp) {
            this.count = count;
            this.index = index;
            this.timestamp = timestamp;
            this.giftIds = giftIds;
        }
    }

    /**
     * Has the same shape as MultiGiftHolder but is a separate type, so the two can be told apart
     * by class.
     */
    public static class MultiGiftBroadcast {
        public MultiGiftNotify notify;

        public MultiGiftBroadcast(MultiGiftNotify notify) {
            this.notify = notify;
        }
    }
}
