/*
 * Reports counts for a room: a user number and a total number as ints, plus the long room id.
 * Setters store values as given, and nothing here checks that iUsrNum stays within totalNum.
 */
package com.melnotia.maimai.net.model.jce;

import java.io.Serializable;

public class ParentRoomNumNotify implements Serializable {
    public int iUsrNum;
    public long roomId;
    public int totalNum;

    public int getIUsrNum() {
        return this.iUsrNum;
    }

    public long getRoomId() {
        return this.roomId;
    }

    public int getTotalNum() {
        return this.totalNum;
    }

    public void setIUsrNum(int userNum) {
        this.iUsrNum = userNum;
    }

    public void setRoomId(long id) {
        this.roomId = id;
    }

    public void setTotalNum(int total) {
        this.totalNum = total;
    }
}
