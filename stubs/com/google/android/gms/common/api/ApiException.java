// Stand-in for Google Play services (not available here), written from the app's calls.
package com.google.android.gms.common.api;

/**
 * A Google API call failed with a status code.
 */
public class ApiException extends Exception {
    private final int statusCode;

    public ApiException(int statusCode, String message) {
        super(statusCode + ": " + message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
