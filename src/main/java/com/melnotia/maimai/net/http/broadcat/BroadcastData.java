/*
 * Broadcast counters and a hide interval that accompany a broadcast, with a readable toString for
 * logs.
 */
package com.melnotia.maimai.net.http.broadcat;

public class BroadcastData {
    public int bigBroadcastAmount;
    public int smallBroadcastAmount;
    public int trumpetNum;
    /**
     * Starts at 60. Gson keeps this value when the JSON omits the field, because the class has a
     * no-arg constructor.
     */
    public int delInterval = 60;

    @Override
    public String toString() {
        return "BroadcastData{" +
                "bigBroadcastAmount=" + bigBroadcastAmount +
                ", smallBroadcastAmount=" + smallBroadcastAmount +
                ", trumpetNum=" + trumpetNum +
                ", delInterval=" + delInterval +
                '}';
    }
}
