/*
 * Carries a long room id and an int timbre value for that room, with a separate cache_musicTimbre
 * field. Getters and setters read and write the fields directly, and a new instance holds 0 in all
 * three.
 */
package com.melnotia.maimai.net.model.jce;

import java.io.Serializable;

public class MusicTimbreNotify implements Serializable {
    public int cache_musicTimbre;
    public int musicTimbre;
    public long roomId;

    public int getCache_musicTimbre() {
        return this.cache_musicTimbre;
    }

    public int getMusicTimbre() {
        return this.musicTimbre;
    }

    public long getRoomId() {
        return this.roomId;
    }

    public void setCache_musicTimbre(int cacheTimbre) {
        this.cache_musicTimbre = cacheTimbre;
    }

    public void setMusicTimbre(int timbre) {
        this.musicTimbre = timbre;
    }

    public void setRoomId(long id) {
        this.roomId = id;
    }
}
