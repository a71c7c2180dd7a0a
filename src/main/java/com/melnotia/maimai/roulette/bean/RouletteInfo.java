/*
 * Plain Serializable bean for one roulette game: its game and room ids, player limit, prize and
 * ticket amounts, state, player list, winner, enabled flag and a RouletteTicket. Every field is
 * reached only through a getter and setter pair with no checks. Java serialization of an instance
 * therefore also requires RouletteUserInfo and RouletteTicket to be serializable whenever players,
 * winner or ticket is non-null.
 */
package com.melnotia.maimai.roulette.bean;

import com.melnotia.maimai.roulette.notify.RouletteTicket;
import com.melnotia.maimai.roulette.notify.RouletteUserInfo;

import java.io.Serializable;
import java.util.List;

public class RouletteInfo implements Serializable {
    /**
     * Named values 1, 2 and 3 are defined for the state field. setState does not check its
     * argument, so any int can be stored there.
     */
    public static final int STATE_CREATED = 1;
    public static final int STATE_PLAYING = 2;
    public static final int STATE_END     = 3;

    private long                   gameId;
    private long                   roomId;
    private int                    maxPlayer;
    /**
     * The prize and ticket price are long, while ticketNum, userTicketAmount and maxPlayer are int
     * counts.
     */
    private long                   priceAmount;
    private long                   ticketPrice;
    private int                    ticketNum;
    private int                    state;
    private int                    userTicketAmount;
    /**
     * setPlayers stores the list reference it is given, so later changes to the caller's list show
     * through getPlayers.
     */
    private List<RouletteUserInfo> players;
    private RouletteUserInfo       winner;
    private boolean                enabled;
    private RouletteTicket         ticket;

    public long getGameId() {
        return gameId;
    }

    public void setGameId(final long gameId) {
        this.gameId = gameId;
    }

    public long getRoomId() {
        return roomId;
    }

    public void setRoomId(final long roomId) {
        this.roomId = roomId;
    }

    public int getMaxPlayer() {
        return maxPlayer;
    }

    public void setMaxPlayer(final int maxPlayer) {
        this.maxPlayer = maxPlayer;
    }

    public long getPriceAmount() {
        return priceAmount;
    }

    public void setPriceAmount(final long priceAmount) {
        this.priceAmount = priceAmount;
    }

    public long getTicketPrice() {
        return ticketPrice;
    }

    public void setTicketPrice(final long ticketPrice) {
        this.ticketPrice = ticketPrice;
    }

    public int getTicketNum() {
        return ticketNum;
    }

    public void setTicketNum(final int ticketNum) {
        this.ticketNum = ticketNum;
    }

    public int getState() {
        return state;
    }

    public void setState(final int state) {
        this.state = state;
    }

    public int getUserTicketAmount() {
        return userTicketAmount;
    }

    public void setUserTicketAmount(final int userTicketAmount) {
        this.userTicketAmount = userTicketAmount;
    }

    public List<RouletteUserInfo> getPlayers() {
        return players;
    }

    public void setPlayers(final List<RouletteUserInfo> players) {
        this.players = players;
    }

    public RouletteUserInfo getWinner() {
        return winner;
    }

    public void setWinner(final RouletteUserInfo winner) {
        this.winner = winner;
    }

    public RouletteTicket getTicket() {
        return ticket;
    }

    public void setTicket(final RouletteTicket ticket) {
        this.ticket = ticket;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
