/*
 * Serializable round payload holding game and room ids, lists of players and losers, and round
 * counters; the lists start as null.
 */
package com.melnotia.maimai.tarot.notify;

import java.io.Serializable;
import java.util.List;

public final class TarotRoundNotify implements Serializable {


    /**
     * Game number
     */
    public long gameId = 0;

    public long roomId = 0;

    public List<TarotUserInfo> players = null;

    public List<TarotUserInfo> losers = null;

    public   int rounds =0;

    public int currentRound =0;


    public int maxAnimation= 0;


}
