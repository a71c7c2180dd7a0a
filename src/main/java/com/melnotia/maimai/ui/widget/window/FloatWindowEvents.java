package com.melnotia.maimai.ui.widget.window;

/**
 * EventBus messages of the room float window.
 */
public class FloatWindowEvents {

    /**
     * The app is in front again or the float window was closed: hide the float window.
     */
    public static class ExitRoomEvent {
    }

    /**
     * The app went to the background while in a room: show the float window for that room.
     */
    public static class RoomStatusEvent {
        public String avatarUrl;
        public String roomName;
        public int userNum;
        public long roomNo;
        public long ownerUid;

        public RoomStatusEvent(String avatarUrl, String roomName, int userNum, long roomNo, long ownerUid) {
            this.avatarUrl = avatarUrl;
            this.roomName = roomName;
            this.userNum = userNum;
            this.roomNo = roomNo;
            this.ownerUid = ownerUid;
        }
    }
}
