/*
 * Single-method callback that takes no arguments and returns nothing.
 */
package com.melnotia.maimai.module.chatroom.pojo;

public interface VoidCallback {
    void run();
}
