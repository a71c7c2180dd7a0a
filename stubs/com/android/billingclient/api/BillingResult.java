// Stand-in for Google Play Billing 2.x (not available here), written from the app's calls.
package com.android.billingclient.api;

/**
 * Response code and debug message of a billing request; codes are in BillingClient.BillingResponseCode.
 */
public class BillingResult {
    private final int responseCode;
    private final String debugMessage;

    public BillingResult(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getDebugMessage() {
        return debugMessage;
    }
}
