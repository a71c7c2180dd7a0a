package com.melnotia.maimai.net.model.pay;

/**
 * One page of /wallet/wallet/detail (the wallet's history). No field of it is read by the app
 * yet.
 */
public class WalletDetailList {
}
