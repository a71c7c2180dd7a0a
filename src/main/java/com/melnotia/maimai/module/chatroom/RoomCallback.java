/*
 * Listener contract a room screen implements to receive room info, RoomRankThree rank data,
 * history message items, an error code with message, and two argument-free signals.
 */
package com.melnotia.maimai.module.chatroom;

import com.melnotia.maimai.net.model.RoomHistoryMsgItem;
import com.melnotia.maimai.net.model.RoomRankThree;
import com.melnotia.maimai.net.model.jce.RoomInfo;

import java.util.List;

public interface RoomCallback {

    void onError2(int code, String message);

    void onRankUpdated(RoomRankThree info);

    void onRoomInfoUpdated(RoomInfo info);

    void onHistoryLoaded(List<RoomHistoryMsgItem> items);

    void onRefresh();

    void onDismiss2();
}
