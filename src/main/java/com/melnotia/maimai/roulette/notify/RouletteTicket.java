package com.melnotia.maimai.roulette.notify;

import java.io.Serializable;

/**
 * Ticket of a roulette game, carried by RouletteInfo and the roulette state notifies. None of its
 * fields is read by the app.
 */
public final class RouletteTicket implements Serializable {
}
