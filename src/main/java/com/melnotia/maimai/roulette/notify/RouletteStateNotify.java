/*
 * Data holder for a game state message, registered under id 1119 by RouletteViewManager. Its
 * onRouletteStateNotify handler reads these fields on the main thread. When no fragment is open
 * and state is 1, it copies room, game, players, price, ticket, ticketNum and maxPlayer into a
 * RouletteInfo. Fields default to 0 or null until set.
 */
package com.melnotia.maimai.roulette.notify;

import java.util.List;

/**
 * 游戏状态
 */
public final class RouletteStateNotify {

    // room id
    public long roomId = 0;
    // game id
    public long gameId = 0;
    // 状态
    public int state = 0;
    // ticket
    public RouletteTicket ticket = null;
    // 用户信息
    public RouletteUserInfo user = null;
    // 游戏玩家列表
    public List<RouletteUserInfo> players = null;
    // 愿付价格
    public long priceAmount = 0;
    // tickets
    public int ticketNum = 0;
    // 游戏成员数
    public int maxPlayer = 0;

    /**
     * Ticket, user and players start null; numeric fields start at 0.
     */
    public RouletteStateNotify() {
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
     * RouletteViewManager reacts only when this equals 1; every other value is ignored there.
     */
    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public RouletteTicket getTicket() {
        return ticket;
    }

    public void setTicket(RouletteTicket ticket) {
        this.ticket = ticket;
    }

    public RouletteUserInfo getUser() {
        return user;
    }

    public void setUser(RouletteUserInfo user) {
        this.user = user;
    }

    /**
     * May be null; the value is handed to RouletteInfo.setPlayers as-is.
     */
    public List<RouletteUserInfo> getPlayers() {
        return players;
    }

    public void setPlayers(List<RouletteUserInfo> players) {
        this.players = players;
    }

    /**
     * A long, while ticketNum and maxPlayer are ints.
     */
    public long getPriceAmount() {
        return priceAmount;
    }

    public void setPriceAmount(long priceAmount) {
        this.priceAmount = priceAmount;
    }

    public int getTicketNum() {
        return ticketNum;
    }

    public void setTicketNum(int ticketNum) {
        this.ticketNum = ticketNum;
    }

    public int getMaxPlayer() {
        return maxPlayer;
    }

    public void setMaxPlayer(int maxPlayer) {
        this.maxPlayer = maxPlayer;
    }

    @Override
    public String toString() {
        // Prints every field except maxPlayer.
        return "RouletteStateNotify{" +
                "roomId=" + roomId +
                ", gameId=" + gameId +
                ", state=" + state +
                ", ticket=" + ticket +
                ", user=" + user +
                ", players=" + players +
                ", priceAmount=" + priceAmount +
                ", ticketNum=" + ticketNum +
                '}';
    }
}
