/*
 * Serializable data holder for one game: game and room ids, its state, player limit, round number,
 * an enabled flag, the players and the winner.
 */
package com.melnotia.maimai.tarot.bean;

import com.melnotia.maimai.tarot.notify.TarotUserInfo;

import java.io.Serializable;
import java.util.List;

public class TarotInfo implements Serializable {
    /**
     * Values used for state, which setState stores without checking them.
     */
    public static final int STATE_CREATED=1;
    public static final int STATE_PLAYING=2;
    public static final int STATE_END=3;
    private long gameId;
    private long roomId;
    private int state;
    private int maxPlayer;
    /**
     * Read and written through isRouletteEnable and setRouletteEnable instead of accessors named
     * after the field.
     */
    private boolean enabled;
    private int round;
    /**
     * Java serialization of this object also needs TarotUserInfo and the list holding the players
     * to be serializable.
     */
    private List<TarotUserInfo> players;
    private TarotUserInfo winner;

    public long getGameId() {
        return gameId;
    }

    public int getMaxPlayer() {
        return maxPlayer;
    }

    /**
     * Returns the stored list itself, so a caller's changes affect this object, and it is null
     * until set.
     */
    public List<TarotUserInfo> getPlayers() {
        return players;
    }

    public long getRoomId() {
        return roomId;
    }

    public int getRound() {
        return round;
    }

    public int getState() {
        return state;
    }

    public TarotUserInfo getWinner() {
        // Null until setWinner is called.
        return winner;
    }

    public boolean isRouletteEnable() {
        return enabled;
    }

    public void setGameId(long gameId) {
        this.gameId = gameId;
    }

    public void setMaxPlayer(int maxPlayer) {
        this.maxPlayer = maxPlayer;
    }

    public void setPlayers(List<TarotUserInfo> players) {
        this.players = players;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public void setRouletteEnable(boolean enabled) {
        this.enabled = enabled;
    }

    public void setRound(int round) {
        this.round = round;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setWinner(TarotUserInfo winner) {
        this.winner = winner;
    }

}
