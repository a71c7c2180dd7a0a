/*
 * Public-field payment order record; fields carry no validation or defaults.
 */
package com.melnotia.maimai.net.model.pay;

public class PayOrder {
	
	public long uid;
	public String chId;
	public long prodId;
	public long amount;
	public String unit;
	public String payMethod;
}
