package com.melnotia.maimai.net.model.pay;

/**
 * Server answer to an order or a status check. statusCode is "CODE_PENDING", "CODE_SUCCESS" or
 * "CODE_FAIL".
 */
public class PayResult {

	public String appOrderId;
	public String statusCode;
}
