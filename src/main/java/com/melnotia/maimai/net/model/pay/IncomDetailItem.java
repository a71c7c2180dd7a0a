/*
 * Plain public-field holder pairing a user id with an amount.
 */
package com.melnotia.maimai.net.model.pay;

public class IncomDetailItem {
	
	public long mmid;		//用户id
	public long amount;
}
