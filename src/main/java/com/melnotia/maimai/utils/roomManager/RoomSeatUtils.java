/*
 * Maps a seat id to a background through the rich-level factory, and flags seats numbered 11 or
 * higher as large show seats.
 */
package com.melnotia.maimai.utils.roomManager;

import com.melnotia.maimai.utils.roomManager.pojo.UserLevelInfo;

public class RoomSeatUtils {

    public static int getMicLevel(int seatId) {
        return UserLevelInfo.UserLevelFactory.fromRichLevel(seatId).richLevelBackground;
    }

    public static boolean isLargeShowSeat(int seatId) {
        return seatId >= 11;
    }

}
