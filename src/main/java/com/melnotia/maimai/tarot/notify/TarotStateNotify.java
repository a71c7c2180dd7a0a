/*
 * Serializable room-state payload: game and room ids, a state code, one user, the player list and
 * maxPlayer, each defaulting to zero or null.
 */
package com.melnotia.maimai.tarot.notify;

import java.io.Serializable;
import java.util.List;

public final class TarotStateNotify implements Serializable {

    /**
     * Game number
     */
    public long gameId = 0;

    public long roomId = 0;

    public int state = 0;

    public TarotUserInfo user = null;

    public List<TarotUserInfo> players = null;

    public int maxPlayer = 0;



}
