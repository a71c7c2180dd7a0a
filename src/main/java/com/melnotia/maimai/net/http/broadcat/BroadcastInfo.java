/*
 * Pairs one broadcast item with its counters; toString delegates to each part's own toString.
 */
package com.melnotia.maimai.net.http.broadcat;

public class BroadcastInfo {
    public BroadcastItem broadcast;
    public BroadcastData broadcastData;

    @Override
    public String toString() {
        return "BroadcastInfo{" +
                "broadcast=" + broadcast +
                ", broadcastData=" + broadcastData +
                '}';
    }
}
