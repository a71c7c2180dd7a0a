/*
 * Listener contract for seat-side events carrying a seat index, a room id, SendMultiEquipRsp
 * results or a RoomUserInfo list, plus four argument-free signals.
 */
package com.melnotia.maimai.module.chatroom;

import com.melnotia.maimai.net.model.jce.RoomUserInfo;
import com.melnotia.maimai.net.model.jce.SendMultiEquipRsp;

import java.util.List;

public interface SeatCallback {

    void onSeatsReset();

    void onStart2();

    void onEquipSent(SendMultiEquipRsp equip);

    void onSeatChanged(int seat);

    void changeRoomTo(long roomId);

    void onEquipUpdated(SendMultiEquipRsp equip);

    void onRefreshSeats();

    void onUsersUpdated(List<RoomUserInfo> users);

    void onEnd();
}
