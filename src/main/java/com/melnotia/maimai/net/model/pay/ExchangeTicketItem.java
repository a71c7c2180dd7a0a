package com.melnotia.maimai.net.model.pay;

/**
 * Answer of /wallet/exchange/ticket/info (exchanging income for tickets). No field of it is read
 * by the app yet.
 */
public class ExchangeTicketItem {
}
