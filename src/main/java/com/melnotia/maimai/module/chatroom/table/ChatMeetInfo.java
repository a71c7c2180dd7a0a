/*
 * Plain serializable holder for one chat_meet_table row, filled by ChatMeetDao.queryMeetInfo with
 * the room id, save-time string and user id read from the cursor.
 */
package com.melnotia.maimai.module.chatroom.table;

import java.io.Serializable;

public class ChatMeetInfo implements Serializable{
    private long roomId;
    private String saveTime;
    private long useId;//记录时候的用户UID

    public long getRoomId() {
        return roomId;
    }

    public String getSaveTime() {
        return saveTime;
    }

    public long getUseId() {
        return useId;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public void setSaveTime(String saveTime) {
        this.saveTime = saveTime;
    }

    public void setUseId(long useId) {
        this.useId = useId;
    }
}
