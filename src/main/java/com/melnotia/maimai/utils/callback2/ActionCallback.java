/*
 * Lets a caller learn whether an action completed or failed, with no data passed either way.
 */
package com.melnotia.maimai.utils.callback2;

/**
 * 简单的回调接口
 */

public interface ActionCallback {
    void onComplete();

    void onFailure();
}
