package com.melnotia.maimai.roulette.notify;

import java.util.List;

/**
 * Data holder registered under id 1118 by RouletteViewManager. It carries room, game, one user,
 * state, players, ticket, price and maxPlayer. Unlike RouletteStateNotify it has no ticketNum. The
 * object references start null and the numbers 0.
 */
public final class UserRouletteStateNotify {

    // room id
    public long roomId = 0;
    // game id
    public long gameId = 0;
    // 用户
    public RouletteUserInfo user = null;
    // 状态
    public int state = 0;
    // 游戏成员列表
    public List<RouletteUserInfo> players = null;
    // ticket
    public RouletteTicket ticket = null;
    // 愿付成本
    public long priceAmount = 0;
    // 游戏成员数
    public int maxPlayer = 0;

    /**
     * Leaves user, players and ticket null until set.
     */
    public UserRouletteStateNotify() {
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
     * The single user the message is about, separate from the players list.
     */
    public RouletteUserInfo getUser() {
        return user;
    }

    public void setUser(RouletteUserInfo user) {
        this.user = user;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * May be null; check before iterating.
     */
    public List<RouletteUserInfo> getPlayers() {
        return players;
    }

    public void setPlayers(List<RouletteUserInfo> players) {
        this.players = players;
    }

    public RouletteTicket getTicket() {
        return ticket;
    }

    public void setTicket(RouletteTicket ticket) {
        this.ticket = ticket;
    }

    public long getPriceAmount() {
        return priceAmount;
    }

    public void setPriceAmount(long priceAmount) {
        this.priceAmount = priceAmount;
    }

    public int getMaxPlayer() {
        return maxPlayer;
    }

    public void setMaxPlayer(int maxPlayer) {
        this.maxPlayer = maxPlayer;
    }

    @Override
    public String toString() {
        // Nested user and players print through RouletteUserInfo.toString.
        return "UserRouletteStateNotify{" +
                "roomId=" + roomId +
                ", gameId=" + gameId +
                ", user=" + user +
                ", state=" + state +
                ", players=" + players +
                ", ticket=" + ticket +
                ", priceAmount=" + priceAmount +
                ", maxPlayer=" + maxPlayer +
                '}';
    }
}
