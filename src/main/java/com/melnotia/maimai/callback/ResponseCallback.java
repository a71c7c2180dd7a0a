/*
 * Receives a request's outcome: an error, or a response flagged by whether it came from cache.
 */
package com.melnotia.maimai.callback;

public interface ResponseCallback<Rsp>{
    void onError(Throwable e);
    void onSuccess2(Rsp rsp, boolean isFromCache);
}
