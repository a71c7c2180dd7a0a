/*
 * Public-field holder for one week's room and gift brokerage totals.
 */
package com.melnotia.maimai.net.model.pay;

public class WeekIncome {

	/*
	 * 房间佣金
	 */
	public long roomBrokerage;
	/*
	 * 礼物佣金
	 */
	public long giftBrokerage;
}
