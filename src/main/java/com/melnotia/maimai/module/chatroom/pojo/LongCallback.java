/*
 * Single-method callback that delivers a long value named time.
 */
package com.melnotia.maimai.module.chatroom.pojo;

public interface LongCallback {
    void onResult(long time);
}
