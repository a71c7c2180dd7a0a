/*
 * Event objects posted over the event bus by the floating room window; two carry a user id and two
 * carry no data.
 */
package com.melnotia.maimai.floatwindow;

public class FloatMessages {
    public static class ExitRoomMessage {
        public long userId;

        public ExitRoomMessage(long uid) {
            userId = uid;
        }
    }

    public static class QuitRoomMessage {
        public long userId;

        public QuitRoomMessage(long id) {
            userId = id;
        }
    }

    public static class FloatCloseMessage {
    }

    public static class FloatEmptyMessage {
    }
}
