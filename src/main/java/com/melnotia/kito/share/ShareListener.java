/*
 * Receives a share's outcome: success, user cancel, or an error with cause.
 */
package com.melnotia.kito.share;

public interface ShareListener {
    void onSuccess();

    void onCancel();

    void onError(Exception e);
}
