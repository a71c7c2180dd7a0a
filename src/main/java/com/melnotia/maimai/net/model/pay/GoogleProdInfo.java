package com.melnotia.maimai.net.model.pay;

/**
 * Store purchase sent with an order: the purchase's original JSON and its signature.
 */
public class GoogleProdInfo {

	public String purchaseData;
	public String signature;
}
