package com.melnotia.maimai.core.app;

import android.app.Activity;
import android.content.Context;

/**
 * App-wide EventBus messages.
 */
public class EventMessages {

    /**
     * Asks for the room's user management page.
     */
    public static class EnterRoomEvent {
        public Activity activity;
        public long roomId;
        public int roomType;

        public EnterRoomEvent(Activity activity, long roomId, int roomType) {
            this.activity = activity;
            this.roomId = roomId;
            this.roomType = roomType;
        }
    }

    /**
     * The server rejected the session (code 401); the user is logged out.
     */
    public static class KickoutEvent {
    }

    /**
     * A picked image has been uploaded: its local file and its uploaded address.
     */
    public static class FilePickEvent {
        public String filePath;
        public String url;

        public FilePickEvent(String filePath, String url) {
            this.filePath = filePath;
            this.url = url;
        }
    }

    /**
     * A deep link asks to go to a room (roomId) or to a page of the home screen (type).
     */
    public static class PlaneEvent {
        public Context context;
        public String roomId;
        public int type;

        public PlaneEvent(Context context, String roomId, int type) {
            this.context = context;
            this.roomId = roomId;
            this.type = type;
        }
    }
}
