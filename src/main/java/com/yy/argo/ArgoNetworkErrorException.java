package com.yy.argo;

/**
 * A config request got an HTTP reply other than 200; {@link #getCode()} is that HTTP code.
 */
class ArgoNetworkErrorException extends Exception {

    private final int code;

    ArgoNetworkErrorException(String message, int code) {
        super(message);
        this.code = code;
    }

    int getCode() {
        return code;
    }
}
