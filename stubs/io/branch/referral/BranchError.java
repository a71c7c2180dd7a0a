// Stand-in for the Branch deep-link SDK (not available here), written from the app's calls.
package io.branch.referral;

/**
 * Why a Branch request failed.
 */
public class BranchError {
    /** The stand-in's code: there is no Branch service here. */
    public static final int ERR_NOT_AVAILABLE = -1;

    private final String message;
    private final int errorCode;

    public BranchError(String message, int errorCode) {
        this.message = message;
        this.errorCode = errorCode;
    }

    public String getMessage() {
        return message;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
