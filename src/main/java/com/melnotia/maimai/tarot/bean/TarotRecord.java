/*
 * Data holder for one record row: creation time, ticket count, a result code, user id and message,
 * with plain getters and setters.
 */
package com.melnotia.maimai.tarot.bean;

public class TarotRecord{
    /**
     * TarotRecordAdapter multiplies this int by 1000L before formatting it as a time.
     */
    private int createTime;
    private int tickets;
    /**
     * TarotRecordAdapter colors the message by whether this equals 1.
     */
    private int result;
    private long uid;
    private String message;

    public int getCreateTime() {
        return createTime;
    }

    public int getResult() {
        return result;
    }

    public int getTickets() {
        return tickets;
    }

    public long getUid() {
        return uid;
    }

    public String getMessage(){
        return message;
    }

    public void setCreateTime(int createTime) {
        this.createTime = createTime;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public void setTickets(int tickets) {
        this.tickets = tickets;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setMessage(String message){
        this.message=message;
    }

}
