/*
 * Data holder for a round settlement message. RouletteViewManager registers it with ClassRegistry
 * under id 1120. It carries the room and game ids, the full and losing player lists, round
 * counters and an animation duration. Public fields with defaults sit beside matching getters and
 * setters, and toString prints them all.
 */
package com.melnotia.maimai.roulette.notify;

import java.util.List;

/**
 * 结算
 */
public final class RouletteRoundNotify {

    // room id
    public long roomId = 0;
    // game id
    public long gameId = 0;
    // 游戏成员列表
    public List<RouletteUserInfo> players = null;
    // 失败成员列表
    public List<RouletteUserInfo> losers = null;
    // 淘汰轮次
    public int rounds = 0;
    // 当前轮次
    public int currentRound = 0;
    // 结束动画展示时长
    public int maxAnimation = 0;

    /**
     * Leaves every field at its default: 0 for numbers, null for the lists.
     */
    public RouletteRoundNotify() {
    }

    public long getRoomId() {
        return roomId;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public long getGameId() {
        return gameId;
    }

    public void setGameId(long gameId) {
        this.gameId = gameId;
    }

    /**
     * Null unless set, so callers must check before iterating.
     */
    public List<RouletteUserInfo> getPlayers() {
        return players;
    }

    public void setPlayers(List<RouletteUserInfo> players) {
        this.players = players;
    }

    /**
     * Also null by default; an empty list and a missing one are different cases.
     */
    public List<RouletteUserInfo> getLosers() {
        return losers;
    }

    public void setLosers(List<RouletteUserInfo> losers) {
        this.losers = losers;
    }

    public int getRounds() {
        return rounds;
    }

    public void setRounds(int rounds) {
        this.rounds = rounds;
    }

    public int getCurrentRound() {
        return currentRound;
    }

    public void setCurrentRound(int currentRound) {
        this.currentRound = currentRound;
    }

    public int getMaxAnimation() {
        return maxAnimation;
    }

    public void setMaxAnimation(int maxAnimation) {
        this.maxAnimation = maxAnimation;
    }

    @Override
    public String toString() {
        // Nested players print through RouletteUserInfo.toString; a null list prints as "null".
        return "RouletteRoundNotify{" +
                "roomId=" + roomId +
                ", gameId=" + gameId +
                ", players=" + players +
                ", losers=" + losers +
                ", rounds=" + rounds +
                ", currentRound=" + currentRound +
                ", maxAnimation=" + maxAnimation +
                '}';
    }
}
