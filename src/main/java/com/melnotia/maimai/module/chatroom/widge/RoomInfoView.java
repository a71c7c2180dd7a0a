/*
 * Contract for a room information widget: it takes room data, reports its on-screen location, and
 * reacts to talking and to seat taps.
 */
package com.melnotia.maimai.module.chatroom.widge;

import com.melnotia.maimai.net.model.jce.RoomInfo;

public interface RoomInfoView {

    void setRoomInfo(RoomInfo roomInfo);

    int[] getViewLocation();

    void onTalking();

    void onSeatClick();

}
