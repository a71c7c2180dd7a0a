/*
 * Callback for seat user data, delivered as one RoomSeatUserInfo or as a list.
 */
package com.melnotia.maimai.gift;

import com.melnotia.maimai.net.model.RoomSeatUserInfo;

import java.util.List;

public interface SeatUserListener {

    void onSeatUserInfo(RoomSeatUserInfo roomSeatUserInfo);

    void onSeatUsers(List<RoomSeatUserInfo> seatUserInfoList);
}
