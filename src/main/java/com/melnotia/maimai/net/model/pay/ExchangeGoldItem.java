package com.melnotia.maimai.net.model.pay;

/**
 * Answer of /wallet/exchange/exchangeInfo (exchanging income for gold), read by ExchangeActivity.
 * Field names follow WalletIncome.
 */
public class ExchangeGoldItem {

    public long amethystBalance;    //可兑换的收益
    public long mCoinBalance;       //麦币余额
}
