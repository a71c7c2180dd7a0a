/*
 * Plain bean for one roulette history row: a user id, a creation time, a message, a ticket count
 * and a result code. It has unchecked getters and setters.
 */
package com.melnotia.maimai.roulette.bean;

public class RouletteRecord {
    private long uid;
    /**
     * Held as an int, and RouletteRecordAdapter multiplies it by 1000 to get epoch milliseconds,
     * so the adapter treats it as seconds.
     */
    private int createTime;
    private String message;
    private int tickets;
    private int result;

    public long getUid() {
        return uid;
    }

    public int getCreateTime() {
        return createTime;
    }

    public String getMessage() {
        return message;
    }

    public int getTickets() {
        return tickets;
    }

    public int getResult() {
        return result;
    }

    public void setUid(final long uid) {
        this.uid = uid;
    }

    public void setCreateTime(final int createTime) {
        this.createTime = createTime;
    }

    public void setMessage(final String message) {
        this.message = message;
    }

    public void setTickets(final int tickets) {
        this.tickets = tickets;
    }

    public void setResult(final int result) {
        this.result = result;
    }
}
