/*
 * Public-field income summary: balances, yesterday's brokerage figures, withdraw and open flags,
 * and a page address.
 */
package com.melnotia.maimai.net.model.pay;

public class WalletIncome {
	
	public long amethystBalance;
	public long yesterdayRoomBrokerage;		//房间昨日佣金
	public long yesterdayGiftBrokerage;		//礼物昨日佣金
	public long mCoinBalance;				//麦币余额
	public boolean canDraw;					//是否可提现（true、false）
	public boolean open;
	public String url;						//网页地址
}
