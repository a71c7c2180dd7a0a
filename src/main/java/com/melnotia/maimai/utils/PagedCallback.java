package com.melnotia.maimai.utils;

/**
 * Result of a paged request: onResult with the response code and the page, or onError with the
 * failure (null when the server rejected the request without an exception).
 */
public interface PagedCallback<T> {

    void onError(Throwable e);

    void onResult(int code, T data);
}
